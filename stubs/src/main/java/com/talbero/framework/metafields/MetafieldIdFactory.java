/*
 * Stand-in for the host framework's MetafieldIdFactory (the host can't be had; see README).
 */
package com.talbero.framework.metafields;

public final class MetafieldIdFactory {

    private MetafieldIdFactory() {
    }

    public static MetafieldId valueOf(String inFieldId) {
        return new MetafieldId(inFieldId);
    }
}
