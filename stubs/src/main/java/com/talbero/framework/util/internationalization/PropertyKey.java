/*
 * Stand-in for the host framework's PropertyKey (the host can't be had; see README): the key of a
 * user message; keys with the same name are equal.
 */
package com.talbero.framework.util.internationalization;

import java.io.Serializable;

public final class PropertyKey implements Serializable {

    private final String _key;

    PropertyKey(String inKey) {
        _key = inKey;
    }

    public String getKey() {
        return _key;
    }

    @Override
    public boolean equals(Object inOther) {
        return inOther instanceof PropertyKey && _key.equals(((PropertyKey) inOther)._key);
    }

    @Override
    public int hashCode() {
        return _key.hashCode();
    }

    @Override
    public String toString() {
        return _key;
    }
}
