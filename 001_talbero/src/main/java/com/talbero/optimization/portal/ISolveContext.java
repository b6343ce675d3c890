package com.talbero.optimization.portal;

import org.jetbrains.annotations.NotNull;

/**
 * Interface implemented by any context that is passed to a strategy for problem solving.
 *
 */
public interface ISolveContext {

    /**
     * Generic way to get a property from the solve context.  Attempts to mirror a Map.get(inKey).
     *
     * @param inKey the property key
     * @return value of the object if found or null if not found
     */
    public Object getProperty(@NotNull String inKey);
}
