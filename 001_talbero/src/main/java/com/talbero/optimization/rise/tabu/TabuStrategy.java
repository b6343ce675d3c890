package com.talbero.optimization.rise.tabu;

import com.talbero.optimization.rise.search.iteration.IterationListener;

/**
 * Sets the tabu restrictions after each iteration and adjusts their tenures.
 */
public interface TabuStrategy extends IterationListener {

    TabuStructure getTabuStructure();
}
