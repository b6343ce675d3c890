/*
 * Stand-in for the host framework's AbstractExtensionContext (the host can't be had; see README):
 * what an extension call is given, starting with the user context.
 */
package com.talbero.extension.handler;

import com.talbero.framework.portal.UserContext;

public abstract class AbstractExtensionContext {

    private final UserContext _userContext;

    protected AbstractExtensionContext(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    public UserContext getUserContext() {
        return _userContext;
    }
}
