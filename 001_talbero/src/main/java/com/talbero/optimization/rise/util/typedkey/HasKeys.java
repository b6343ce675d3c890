/*
 * Declares a single method that returns the typed keys as an iterable.
 */
package com.talbero.optimization.rise.util.typedkey;

public interface HasKeys {
    Iterable<TypedKey<?>> getKeys();
}
