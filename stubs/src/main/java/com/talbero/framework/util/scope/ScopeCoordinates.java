/*
 * Stand-in for the host framework's ScopeCoordinates (the host can't be had; see README): the
 * keys of a scope, from the broadest level down; none is the global scope. Levels are numbered
 * from the global level (1) down to the most specific (SCOPE_LEVEL_4, 5); a scope's level is the
 * level of its last key.
 */
package com.talbero.framework.util.scope;

import java.io.Serializable;
import java.util.Arrays;
import java.util.stream.Collectors;

public class ScopeCoordinates implements Serializable {

    public static final Long GLOBAL_LEVEL = 1L;
    public static final int SCOPE_LEVEL_1 = 2;
    public static final int SCOPE_LEVEL_2 = 3;
    public static final int SCOPE_LEVEL_3 = 4;
    public static final int SCOPE_LEVEL_4 = 5;

    public static final ScopeCoordinates GLOBAL_SCOPE = new ScopeCoordinates();

    private final Long[] _coords;

    public ScopeCoordinates(Long... inCoords) {
        _coords = inCoords.clone();
    }

    /**
     * @param inScopeAddress the keys from the broadest level down, joined by '.', e.g. "1.1.1.1";
     *                       empty for the global scope
     */
    public static ScopeCoordinates getScopeCoordinatesFromScopeAddress(String inScopeAddress) {
        return inScopeAddress.isEmpty() ? GLOBAL_SCOPE
            : new ScopeCoordinates(Arrays.stream(inScopeAddress.split("\\.")).map(Long::valueOf).toArray(Long[]::new));
    }

    public int getMostSpecificScopeLevel() {
        return GLOBAL_LEVEL.intValue() + _coords.length;
    }

    public Long getMaxScopeLevel() {
        return (long) getMostSpecificScopeLevel();
    }

    /**
     * @return the key at the level, null at the global level or below the most specific one
     */
    public Serializable getScopeLevelCoord(int inLevel) {
        int index = inLevel - SCOPE_LEVEL_1;
        return index >= 0 && index < _coords.length ? _coords[index] : null;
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
