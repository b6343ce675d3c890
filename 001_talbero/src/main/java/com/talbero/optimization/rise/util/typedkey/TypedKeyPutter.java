package com.talbero.optimization.rise.util.typedkey;

public interface TypedKeyPutter {
    /**
     * The value is taken as is; callers put values whose static type only matches the key's value
     * class at run time (e.g. a Comparator of a score subtype).
     */
    <T> void putValue(TypedKey<T> inKey, Object inValue);
}
