package com.talbero.optimization.rise.soln;

import com.talbero.optimization.rise.CopyAndClone;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.hash.HashCode;

/**
 * A solution models end result of optimization.  Each solution corresponds to
 * a point in the search space.
 */
public interface Solution extends CopyAndClone<Solution> {

    DecisionState getDecisionState();

    HashCode getHashCode();

    <T extends Results> T getResults();

    /**
     * Two solutions are deep-equal only if both their decision states and their results match;
     * results are compared only once the states match.
     */
    @Override
    default boolean deepEquals(Solution inOther) {
        return getDecisionState().deepEquals(inOther.getDecisionState()) &&
                getResults().deepEquals(inOther.getResults());
    }
}
