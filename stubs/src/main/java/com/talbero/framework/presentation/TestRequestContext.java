/*
 * Stand-in for the host framework's TestRequestContext (the host can't be had; see README): a request
 * context for a test user at the global scope; made, it is the current request of its thread.
 */
package com.talbero.framework.presentation;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;

public class TestRequestContext implements RequestContext {

    private final UserContext _userContext = new UserContext(1L, "test");
    private final IMetafieldDictionary _dictionary = new MetafieldDictionary();

    public TestRequestContext() {
        PresentationContextUtils.setRequestContext(this);
    }

    @Override
    public UserContext getUserContext() {
        return _userContext;
    }

    @Override
    public IMetafieldDictionary getIMetafieldDictionary() {
        return _dictionary;
    }

    @Override
    public Object getBean(String inName) {
        return PortalApplicationContext.getBean(inName);
    }
}
