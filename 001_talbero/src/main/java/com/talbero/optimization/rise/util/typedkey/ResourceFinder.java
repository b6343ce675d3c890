package com.talbero.optimization.rise.util.typedkey;

import java.util.Optional;

/**
 * Looks up resources by typed key.
 */
public interface ResourceFinder {
    /**
     * @throws NullPointerException if the key is null
     */
    boolean containsKey(TypedKey<?> inKey);

    /**
     * Empty when the key is absent or its resource is null.
     */
    <T> Optional<T> findResourceOptional(TypedKey<T> inKey);

    /**
     * @throws IllegalArgumentException if there is no resource for the key
     */
    default <T> T findResource(TypedKey<T> inKey) {
        return findResourceOptional(inKey)
            .orElseThrow(() -> new IllegalArgumentException("cannot locate resource: " + inKey));
    }

    /**
     * The default is returned when the key is absent or its resource is null.
     */
    default <T> T findResource(TypedKey<T> inKey, T inDefault) {
        return findResourceOptional(inKey).orElse(inDefault);
    }
}
