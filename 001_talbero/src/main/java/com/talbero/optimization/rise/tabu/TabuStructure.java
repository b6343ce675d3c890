package com.talbero.optimization.rise.tabu;

import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.soln.Solution;

/**
 * The tabu restrictions of a problem, asked together.
 */
public interface TabuStructure extends Iterable<TabuRestriction> {

    /**
     * A move is tabu if any restriction that applies to it says so.
     */
    boolean isTabu(Move inMove, Solution inSolution);

    /**
     * Records the accepted move with every restriction that applies to it.
     */
    void setTabu(Move inMove, Solution inSolution);
}
