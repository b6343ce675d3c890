/*
 * Constraint requiring a measure's value to be strictly below a finite bound; compare prefers a
 * passing score and, among violations, the smaller one.
 */
package com.talbero.optimization.rise.objective.measure;

import com.google.common.base.Preconditions;

/**
 * A Constraint that a {@link Measure} must evaluate to a value less than a certain value.
 *
 */
public class LessThanConstraint implements Constraint {

    final Measure _measure;
    final double _bound;

    public LessThanConstraint(Measure inMeasure, double inBound) {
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
        // Unlike AtMostConstraint, a score equal to the bound fails here, so with bound 8.0,
        // compare(7.9, 8.0) returns -1.
        if ( inScoreOne < _bound ) {
            return inScoreTwo < _bound ? 0 : -1;
        } else if ( inScoreTwo < _bound ) {
            return 1;
        } else {
            // Both at or above the bound: the smaller score is nearer and wins, e.g. compare(9.0,
            // 8.9) is 1.
            return Double.compare(inScoreOne, inScoreTwo);
        }
    }

    @Override
    public boolean test(double inValue) {
        return inValue < _bound;
    }

    @Override
    public String toString() {
        return "LessThanConstraint{" + _measure.getDisplayName() +  " is less than " + _bound + '}';
    }
}
