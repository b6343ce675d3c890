/*
 * Stand-in for the host framework's UserContext (the host can't be had; see README): who is
 * acting and at which scope.
 */
package com.talbero.framework.portal;

import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;

public class UserContext implements Serializable {

    private final Object _userGkey;
    private final String _userId;
    private final ScopeCoordinates _scopeCoordinate;

    public UserContext(Object inUserGkey, String inUserId) {
        this(inUserGkey, inUserId, ScopeCoordinates.GLOBAL_SCOPE);
    }

    public UserContext(Object inUserGkey, String inUserId, ScopeCoordinates inScopeCoordinate) {
        _userGkey = inUserGkey;
        _userId = inUserId;
        _scopeCoordinate = inScopeCoordinate;
    }

    public ScopeCoordinates getScopeCoordinate() {
        return _scopeCoordinate;
    }

    /**
     * The broadest scope the user may work at: the stand-in's users work at their own scope only.
     */
    public ScopeCoordinates getBroadestAllowedScope() {
        return _scopeCoordinate;
    }

    @Override
    public String toString() {
        return _userId + "@" + _scopeCoordinate;
    }
}
