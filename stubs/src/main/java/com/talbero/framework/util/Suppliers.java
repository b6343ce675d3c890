/*
 * Stand-in for the host framework's Suppliers (the host can't be had; see README).
 */
package com.talbero.framework.util;

import java.util.function.Supplier;

public final class Suppliers {

    private Suppliers() {
    }

    public static <T> Supplier<T> ofInstance(T inInstance) {
        return () -> inInstance;
    }
}
