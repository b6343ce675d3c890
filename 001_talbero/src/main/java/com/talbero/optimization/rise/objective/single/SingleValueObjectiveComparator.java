package com.talbero.optimization.rise.objective.single;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares two objective scores.
 * <p>
 * This is an immutable, stateless class. It is safe to share instances.
 */
public class SingleValueObjectiveComparator
        implements Comparator<SingleValueObjectiveScore>, Serializable {

    /**
     * Compares two objective scores.
     *
     * @param inScore1 one score
     * @param inScore2 the other score
     */
    @Override
    public int compare(SingleValueObjectiveScore inScore1, SingleValueObjectiveScore inScore2) {
        // Double.compare gives a total order: NaN sorts above every other value and -0.0 below
        // 0.0, unlike the < and == operators.
        return Double.compare(inScore1._score, inScore2._score);
    }
}
