package com.talbero.optimization.rise.objective.twovalue;

import com.talbero.optimization.rise.objective.AbstractObjectiveScore;

/**
 * Score for an objective with two values.
 * <p>
 * Score is mutable (stateful). Instances can be reused in a RISE run.
 * It is safe to modify the score during runs. Ensure reevaluation when needed.
 */
public class TwoValueObjectiveScore extends AbstractObjectiveScore {

    protected double _score1;
    protected double _score2;

    @Override
    public boolean isFeasible() {
        return true;
    }

    @Override
    public double getScore() {
        // The no-argument form reports only the first value; the second shows only through
        // getScore(1) and the comparator.
        return _score1;
    }

    @Override
    public double getScore(int inIndex) {
        // Valid indexes are 0 and 1 only; any other index throws instead of returning a default.
        if (inIndex == 0) {
            return _score1;
        } else if (inIndex == 1) {
            return _score2;
        } else {
            throw new IndexOutOfBoundsException("valid index 0 or 1, not " + inIndex);
        }
    }

    @Override
    public String toString() {
        // Prints both doubles at full precision.
        return
                "{_score1=" + _score1 +
                ", _score2=" + _score2 + '}';
    }

    @Override
    public TwoValueObjectiveScore safeClone() {
        try {
            // clone copies both doubles, so the copy can be rescored without changing this score.
            return (TwoValueObjectiveScore)clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
