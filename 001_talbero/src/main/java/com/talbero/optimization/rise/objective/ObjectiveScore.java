package com.talbero.optimization.rise.objective;

import com.talbero.optimization.rise.dv.hash.HashCode;

/**
 * The evaluation of one solution under an objective, keyed by the solution's hash code.
 */
public interface ObjectiveScore {
    HashCode getHashCode();

    void setHashCode(HashCode inHashCode);

    /**
     * The overall score.
     */
    double getScore();

    /**
     * The score of one measure.
     */
    double getScore(int inIndex);

    boolean isFeasible();

    ObjectiveScore safeClone();
}
