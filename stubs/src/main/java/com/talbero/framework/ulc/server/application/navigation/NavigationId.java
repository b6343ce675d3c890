/*
 * Stand-in for the host framework's NavigationId (the host can't be had; see README): names a node of the
 * navigation tree; ids with the same name are equal.
 */
package com.talbero.framework.ulc.server.application.navigation;

import java.io.Serializable;

public final class NavigationId implements Serializable {

    private final String _name;

    private NavigationId(String inName) {
        _name = inName;
    }

    @Override
    public boolean equals(Object inOther) {
        return inOther instanceof NavigationId && _name.equals(((NavigationId) inOther)._name);
    }

    @Override
    public int hashCode() {
        return _name.hashCode();
    }

    @Override
    public String toString() {
        return _name;
    }

    public static NavigationId getInstance(String inName) {
        return new NavigationId(inName);
    }
}
