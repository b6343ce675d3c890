/*
 * Stand-in for the host framework's PropertyKeyFactory (the host can't be had; see README).
 */
package com.talbero.framework.util.internationalization;

public final class PropertyKeyFactory {

    private PropertyKeyFactory() {
    }

    public static PropertyKey valueOf(String inKey) {
        return new PropertyKey(inKey);
    }
}
