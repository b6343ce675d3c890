/*
 * Stand-in for the host framework's LovKeyFactory (the host can't be had; see README).
 */
package com.talbero.framework.presentation.lovs.key;

public final class LovKeyFactory {

    private LovKeyFactory() {
    }

    public static LovKey valueOf(String inName) {
        return new LovKey(inName);
    }
}
