package com.talbero.optimization.rise.nbhd.strategy;

import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.search.iteration.IterationListener;
import com.talbero.optimization.rise.soln.Solution;

/**
 * Chooses the neighbourhood to search from a solution, learning from each iteration.
 */
public interface NbhdStrategy extends IterationListener {
    /**
     * Null when no neighbourhood applies to the solution.
     */
    Nbhd nextNbhd(Solution inSolution);
}
