package com.talbero.optimization.rise.search.evaluation;

import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.soln.Solution;

import java.util.Collection;

/**
 * Evaluates the moves of a neighbourhood and accepts one of them.
 */
public interface NbhdEvaluator {
    /**
     * Has the neighbourhood generate its moves for the solution and returns the accepted solution.
     */
    Solution evaluate(Solution inSolution, Nbhd inNbhd);

    /**
     * Called back by the neighbourhood with moves to evaluate.
     */
    void addMoves(Collection<? extends Move> inMoves);
}
