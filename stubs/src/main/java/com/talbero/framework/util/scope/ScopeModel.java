/*
 * Part of the stand-in for the host framework (the host can't be had; see README): the host's
 * scope data, here the active yards (scopes at SCOPE_LEVEL_4). It answers the host's bean
 * "yardScopeFinder" (the active yards below a scope), which the host gives the module under the
 * module's interface named by YARD_SCOPE_FINDER.
 */
package com.talbero.framework.util.scope;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class ScopeModel {

    public static final String YARD_SCOPE_FINDER = "com.talbero.optimization.business.YardScopeFinder";

    private static final CopyOnWriteArrayList<ScopeCoordinates> ACTIVE_YARDS = new CopyOnWriteArrayList<>();

    private ScopeModel() {
    }

    public static void addActiveYard(ScopeCoordinates inYard) {
        if (inYard.getMostSpecificScopeLevel() != ScopeCoordinates.SCOPE_LEVEL_4) {
            throw new IllegalArgumentException("not a yard scope: " + inYard);
        }
        ACTIVE_YARDS.addIfAbsent(inYard);
    }

    public static void removeActiveYard(ScopeCoordinates inYard) {
        ACTIVE_YARDS.remove(inYard);
    }

    /**
     * The active yards whose key at the level is the given key; at the global level, all of them.
     */
    public static List<ScopeCoordinates> findActiveYardScope(int inScopeLevel, Serializable inScopeKey) {
        return ACTIVE_YARDS.stream()
            .filter(y -> inScopeLevel == ScopeCoordinates.GLOBAL_LEVEL || Objects.equals(y.getScopeLevelCoord(inScopeLevel), inScopeKey))
            .collect(Collectors.toList());
    }

    /**
     * The yard scope finder under the module's interface (findActiveYardScope(int, Serializable)).
     */
    public static Object yardScopeFinder(Class<?> inFinderInterface) {
        return Proxy.newProxyInstance(inFinderInterface.getClassLoader(), new Class<?>[]{inFinderInterface}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "findActiveYardScope":
                    return findActiveYardScope((Integer) args[0], (Serializable) args[1]);
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "yardScopeFinder[" + ACTIVE_YARDS + "]";
            }
        });
    }
}
