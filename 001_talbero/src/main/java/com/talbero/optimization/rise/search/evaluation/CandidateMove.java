package com.talbero.optimization.rise.search.evaluation;

import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.objective.ObjectiveScore;

/**
 * A move of a neighbourhood with the score of the solution it leads to and its tabu status.
 */
public interface CandidateMove {
    Move getMove();

    ObjectiveScore getScore();

    boolean isTabu();
}
