/*
 * Stand-in for the host framework's UserAction (the host can't be had; see README): an action a user can take
 * on a screen; one instance a name, so actions compare by identity.
 */
package com.talbero.framework.presentation.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserAction {

    private static final Map<String, UserAction> ACTIONS = new ConcurrentHashMap<>();

    private final String _name;

    private UserAction(String inName) {
        _name = inName;
    }

    public static UserAction valueOf(String inName) {
        return ACTIONS.computeIfAbsent(inName, UserAction::new);
    }

    public String getName() {
        return _name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
