package com.talbero.optimization.rise.objective.single;

import com.talbero.optimization.rise.objective.AbstractObjectiveScore;

/**
 * Score for an objective with a single value.
 * <p>
 * Score is mutable (stateful). Instances can be reused in a RISE run.
 * It is safe to modify the score during runs. Ensure rescoring when needed.
 */
public class SingleValueObjectiveScore extends AbstractObjectiveScore {

    protected double _score;

    @Override
    public boolean isFeasible() {
        // Always feasible, whatever the value.
        return true;
    }

    @Override
    public double getScore() {
        return _score;
    }

    @Override
    public double getScore(int inIndex) {
        // The index is ignored and never checked; every index returns the one value.
        return _score;
    }

    @Override
    public SingleValueObjectiveScore safeClone() {
        try {
            // clone copies the double field, giving the caller a score it can change without
            // touching this one.
            return (SingleValueObjectiveScore) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // Printed as a float to shorten it, e.g. 1234.5678901 prints as 1234.5679.
        return Float.toString((float) _score);
    }
}
