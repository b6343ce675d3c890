package com.talbero.optimization.rise.util.typedkey;

public interface TypedKeyGetter {
    /**
     * Null when there is no value for the key.
     */
    <T> T getValue(TypedKey<T> inKey);
}
