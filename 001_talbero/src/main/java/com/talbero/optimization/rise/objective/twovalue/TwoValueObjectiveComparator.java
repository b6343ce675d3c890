package com.talbero.optimization.rise.objective.twovalue;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares two objective scores.
 * <p>
 * This is an immutable, stateless class. It is safe to share instances.
 */
public class TwoValueObjectiveComparator implements Comparator<TwoValueObjectiveScore>, Serializable {

    /**
     * Compares two scores. Compares first score of each, then compares second score.
     *
     * @param inScore1 one score
     * @param inScore2 the other score
     */
    @Override
    public int compare(TwoValueObjectiveScore inScore1, TwoValueObjectiveScore inScore2) {
        int compare = Double.compare(inScore1._score1, inScore2._score1);
        // The second value is consulted only when the first values are equal under Double.compare;
        // e.g. (1, 9) sorts before (2, 0).
        return compare != 0 ? compare : Double.compare(inScore1._score2, inScore2._score2);
    }
}
