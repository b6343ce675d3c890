package com.talbero.optimization.rise.objective.measure;

import com.google.common.base.Preconditions;

/**
 * A Constraint that a {@link Measure} must evaluate to a value greater than or equal to a certain value.
 *
 */
public class AtLeastConstraint implements Constraint {

    final Measure _measure;
    final double _bound;

    public AtLeastConstraint(Measure inMeasure, double inBound) {
        // Rejects NaN as well as both infinities.
        Preconditions.checkArgument(Double.isFinite(inBound));
        _measure = inMeasure;
        _bound = inBound;
    }

    /** {@inheritDoc} */
    @Override
    public Measure getMeasure() {
        return _measure;
    }

    /** {@inheritDoc} */
    @Override
    public int compare(double inScoreOne, double inScoreTwo) {
        // Negative means the first score is better. Satisfying scores all tie, and any satisfying
        // score beats a violating one. Among violators the larger wins, being closer to the bound:
        // with bound 8, compare(7.8, 7.9) is 1.
        if ( inScoreOne >= _bound ) {
            return inScoreTwo >= _bound ? 0 : -1;
        } else if ( inScoreTwo >= _bound ) {
            return 1;
        } else {
            return Double.compare(inScoreTwo, inScoreOne); // reverse compare: larger violating score is better
        }
    }

    @Override
    public boolean test(double inValue) {
        return inValue >= _bound;
    }

    @Override
    public String toString() {
        return "AtLeastConstraint{" + _measure.getDisplayName() +  " is at least " + _bound + '}';
    }
}
