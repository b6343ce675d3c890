package com.talbero.optimization.rise.objective;

import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.soln.Solution;

/**
 * Interface representing the evaluation of a single
 * solution or factor.
 */
public interface ObjectiveEvaluator<O extends ObjectiveScore>{
    /**
     * @return Implementation of the score, will not be connected to
     * a hash code - unless created via {@link ObjectiveEvaluator#createScore(HashCode)}
     *
     * @see ObjectiveEvaluator#evaluate(Solution, ObjectiveScore)
     */
    O createScore();

    /**
     * Low level evaluation method -- results are written into inScore.
     * @param inSolution Solution we are being evaluated.
     * @param inScore Mutable score which is to be modified.
     */
    void evaluate(Solution inSolution, O inScore);

    /**
     * Convenience form of {@link ObjectiveEvaluator#evaluate(Solution, ObjectiveScore)}
     * This will provide a new objective score and connect it to
     * the solution.
     * @return Newly created objective score connected to the
     * input solution.
     *
     * @see ObjectiveEvaluator#evaluate(Solution, ObjectiveScore)
     */
    default O evaluate(Solution inSolution) {
        // The solution's hash code is attached before evaluating, so the returned score can be
        // passed to storage add, which needs it.
        O score = createScore(inSolution.getHashCode());
        evaluate(inSolution,score);
        return score;
    }

    /**
     * Constructs an objective score bound
     * to the user provided hash code.
     * @return Objective score, properly initialized.
     */
    default O createScore(HashCode inHashCode){
        // createScore() leaves the hash code unset. This binds it before the score is handed out.
        O score = createScore();
        score.setHashCode(inHashCode);
        return score;
    }
}
