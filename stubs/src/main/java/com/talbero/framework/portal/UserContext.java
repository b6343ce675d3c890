/*
 * Stand-in for the host framework's UserContext (the host can't be had; see README): who is
 * acting and at which scope.
 */
package com.talbero.framework.portal;

import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;

public class UserContext implements Serializable {

    private final Long _userGkey;
    private final String _userId;
    private ScopeCoordinates _scopeCoordinate = ScopeCoordinates.GLOBAL_SCOPE;

    public UserContext(Long inUserGkey, String inUserId) {
        _userGkey = inUserGkey;
        _userId = inUserId;
    }

    public ScopeCoordinates getScopeCoordinate() {
        return _scopeCoordinate;
    }

    @Override
    public String toString() {
        return _userId + "@" + _scopeCoordinate;
    }
}
