package com.talbero.optimization.rise.nbhd;

import com.talbero.optimization.rise.search.evaluation.NbhdEvaluator;
import com.talbero.optimization.rise.soln.Solution;

/**
 * A neighbourhood: the moves that lead from a solution to its neighbours.
 */
public interface Nbhd {
    String getNbhdName();

    /**
     * Hands the moves of this neighbourhood for the solution to the evaluator.
     */
    void generateMoves(Solution inSolution, NbhdEvaluator inEvaluator);

    /**
     * Whether the neighbourhood has any move for the solution.
     */
    boolean isProductive(Solution inSolution);
}
