package com.talbero.optimization.rise.tabu;

import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.soln.Solution;

import java.util.function.Predicate;

/**
 * Forbids moves for a tenure after a move was accepted. As a predicate it tells whether a move is
 * one the restriction applies to.
 *
 * @param <M> type of move handled by the restriction
 */
public interface TabuRestriction<M extends Move> extends Predicate<Move> {

    void setTenure(int inTenure);

    int getTenure();

    /**
     * Sets the number of the current iteration.
     */
    void setIteration(int inIteration);

    boolean isTabu(M inMove, Solution inSolution);

    /**
     * Records the accepted move, applied to the solution.
     */
    void setTabu(M inMove, Solution inSolution);

    /**
     * Lifts every restriction.
     */
    void clear();
}
