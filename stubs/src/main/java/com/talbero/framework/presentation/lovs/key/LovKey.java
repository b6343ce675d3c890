/*
 * Stand-in for the host framework's LovKey (the host can't be had; see README): names a list of values; keys
 * with the same name are equal.
 */
package com.talbero.framework.presentation.lovs.key;

import java.io.Serializable;

public final class LovKey implements Serializable {

    private final String _name;

    LovKey(String inName) {
        _name = inName;
    }

    @Override
    public boolean equals(Object inOther) {
        return inOther instanceof LovKey && _name.equals(((LovKey) inOther)._name);
    }

    @Override
    public int hashCode() {
        return _name.hashCode();
    }

    @Override
    public String toString() {
        return _name;
    }
}
