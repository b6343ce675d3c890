/*
 * Stand-in for the host framework's UserContextUtils (the host can't be had; see README): the
 * system user, at the global scope or at a given one.
 */
package com.talbero.framework.portal.context;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.scope.ScopeCoordinates;

public final class UserContextUtils {

    private static final UserContext SYSTEM_USER_CONTEXT = new UserContext(0L, "system");

    private UserContextUtils() {
    }

    public static UserContext getSystemUserContext() {
        return SYSTEM_USER_CONTEXT;
    }

    public static UserContext getSystemUserContext(ScopeCoordinates inScope) {
        return new UserContext(0L, "system", inScope);
    }
}
