/*
 * Stand-in for the host framework's FeatureIdFactory (the host can't be had; see README):
 * licensed features with the same name are equal.
 */
package com.talbero.security.license.feature;

public final class FeatureIdFactory {

    private FeatureIdFactory() {
    }

    public static IFeatureId valueOf(String inName) {
        return new IFeatureId() {
            @Override
            public boolean equals(Object inOther) {
                return inOther instanceof IFeatureId && toString().equals(inOther.toString());
            }

            @Override
            public int hashCode() {
                return inName.hashCode();
            }

            @Override
            public String toString() {
                return inName;
            }
        };
    }
}
