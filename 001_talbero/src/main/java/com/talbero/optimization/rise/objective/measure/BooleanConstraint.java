/*
 * Constraint that passes when a measure's double value, converted by the measure's own Boolean
 * MeasureType, equals an expected Boolean chosen by one of the two factories.
 */
package com.talbero.optimization.rise.objective.measure;

import com.google.common.base.Preconditions;

@SuppressWarnings("Guava")
public class BooleanConstraint implements Constraint {

    final Measure _measure;
    final MeasureType<Boolean> _measureType;
    final Boolean _expectedValue;

    public static BooleanConstraint mustBeFalse(Measure inMeasure) {
        return new BooleanConstraint(inMeasure, Boolean.FALSE);
    }

    public static BooleanConstraint mustBeTrue(Measure inMeasure) {
        return new BooleanConstraint(inMeasure, Boolean.TRUE);
    }

    /**
     * Being private, the constructor is reached only through mustBeTrue and mustBeFalse; a measure
     * whose value class is not Boolean raises IllegalStateException.
     */
    private BooleanConstraint(Measure inMeasure, Boolean inExpectedValue) {
        _measure = Preconditions.checkNotNull(inMeasure);
        _measureType = _measure.getMeasureType();
        Preconditions.checkState(Boolean.class.equals(_measureType.getValueClass()), "BooleanConstraint only valid for boolean measures: " + _measure);
        _expectedValue = inExpectedValue;
    }

    @Override
    public Measure getMeasure() {
        return _measure;
    }

    @Override
    public boolean test(double inValue) {
        // With MeasureType.BOOLEAN, 0 converts to false and any other value, such as 1.1, to true.
        return _expectedValue.equals(_measureType.convertDouble(inValue));
    }

    @Override
    public int compare(double inScoreOne, double inScoreTwo) {
        // Only pass or fail matters: a passing score beats a failing one, and two scores in the
        // same state tie at 0.
        if (test(inScoreOne)) {
            return test(inScoreTwo) ? 0 : -1;
        } else {
            return test(inScoreTwo) ? 1 : 0;
        }
    }

    @Override
    public String toString() {
        return "BooleanConstraint{" + _measure.getDisplayName() + " must be " + _expectedValue + '}';
    }
}
