/*
 * Constraint requiring a measure's value to be no greater than a finite bound; test checks one
 * value, and compare ranks two, where a negative result prefers the first score.
 */
package com.talbero.optimization.rise.objective.measure;

import com.google.common.base.Preconditions;

/**
 * A Constraint that a {@link Measure} must evaluate to a value less than or equal to a certain value.
 *
 */
public class AtMostConstraint implements Constraint {

    final Measure _measure;
    final double _bound;

    public AtMostConstraint(Measure inMeasure, double inBound) {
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
        // Both within the bound tie at 0; only the first within gives -1, only the second gives 1.
        if ( inScoreOne <= _bound ) {
            return inScoreTwo <= _bound ? 0 : -1;
        } else if ( inScoreTwo <= _bound ) {
            return 1;
        } else {
            // Both violate: the smaller excess is preferred, e.g. with bound 8.0, compare(8.1,
            // 9.0) is negative.
            return Double.compare(inScoreOne, inScoreTwo);
        }
    }

    @Override
    public boolean test(double inValue) {
        return inValue <= _bound;
    }

    @Override
    public String toString() {
        return "AtMostConstraint{" + _measure.getDisplayName() +  " is at most " + _bound + '}';
    }
}
