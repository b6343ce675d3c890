/*
 * Stand-in for the host framework's RequestContext (the host can't be had; see README): what a screen request
 * runs with: the user, the field dictionary and the host's beans.
 */
package com.talbero.framework.presentation.context;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.portal.UserContext;

public interface RequestContext {

    UserContext getUserContext();

    IMetafieldDictionary getIMetafieldDictionary();

    Object getBean(String inName);
}
