package com.talbero.optimization.rise.search.iteration;

/**
 * Told of every finished iteration of a search.
 */
public interface IterationListener {
    void afterIteration(IterationRecord inRecord);
}
