/*
 * Stand-in for the host framework's UserContextUtils (the host can't be had; see README).
 */
package com.talbero.framework.portal.context;

import com.talbero.framework.portal.UserContext;

public final class UserContextUtils {

    private static final UserContext SYSTEM_USER_CONTEXT = new UserContext(0L, "system");

    private UserContextUtils() {
    }

    /**
     * The context the host acts in on its own, as at start-up.
     */
    public static UserContext getSystemUserContext() {
        return SYSTEM_USER_CONTEXT;
    }
}
