/*
 * Stand-in for the host framework's ScopeCoordinates (the host can't be had; see README): the
 * keys of a scope, from the broadest level down; none is the global scope.
 */
package com.talbero.framework.util.scope;

import java.io.Serializable;
import java.util.Arrays;
import java.util.stream.Collectors;

public class ScopeCoordinates implements Serializable {

    public static final ScopeCoordinates GLOBAL_SCOPE = new ScopeCoordinates();

    private final Long[] _coords;

    public ScopeCoordinates(Long... inCoords) {
        _coords = inCoords.clone();
    }

    /**
     * The keys joined by '/', empty for the global scope.
     */
    public String getBusinessCoords() {
        return Arrays.stream(_coords).map(String::valueOf).collect(Collectors.joining("/"));
    }

    @Override
    public boolean equals(Object inOther) {
        return inOther instanceof ScopeCoordinates && Arrays.equals(_coords, ((ScopeCoordinates) inOther)._coords);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(_coords);
    }

    @Override
    public String toString() {
        return _coords.length == 0 ? "GLOBAL" : getBusinessCoords();
    }
}
