/*
 * Stand-in for the host framework's FrameworkUserActions (the host can't be had; see README): the
 * framework's own user actions.
 */
package com.talbero.framework.presentation.util;

public final class FrameworkUserActions {

    public static final UserAction CREATE = UserAction.valueOf("CREATE");
    public static final UserAction UPDATE = UserAction.valueOf("UPDATE");
    public static final UserAction DELETE = UserAction.valueOf("DELETE");

    private FrameworkUserActions() {
    }
}
