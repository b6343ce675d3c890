/*
 * Maps a measure value linearly onto [0, 1]: 1 at or below the lower limit, 0 at or above the
 * upper limit, and a falling line between, taking the limits from arguments or from the measure's
 * suggested bounds.
 */
package com.talbero.optimization.rise.objective.measure;

import com.google.common.base.Preconditions;

public class MaximizeLinearScaling implements Scaling {

    final Measure _measure;
    final double _lower;
    final double _upper;
    final double _inverseRange;

    public MaximizeLinearScaling(Measure inMeasure, double inLower, double inUpper) {
        Preconditions.checkArgument(Double.isFinite(inLower));
        Preconditions.checkArgument(Double.isFinite(inUpper));
        _measure = Preconditions.checkNotNull(inMeasure);
        _lower = inLower;
        _upper = inUpper;
        // The range must be strictly positive, so upper must exceed lower; its reciprocal is
        // stored so each scaling is one multiplication, e.g. [-1, 1] gives 0.5 and -0.5 scales to
        // 0.5 * 1.5 = 0.75.
        final double range = inUpper - inLower;
        Preconditions.checkArgument(range > 0);
        _inverseRange = 1 / range;
    }

    public MaximizeLinearScaling(Measure inMeasure) {
        // An infinite suggested bound fails the finiteness checks and raises
        // IllegalArgumentException.
        this(inMeasure, inMeasure.getSuggestedLowerBound(), inMeasure.getSuggestedUpperBound());
    }

    @Override
    public double applyAsDouble(double inValue) {
        if ( inValue >= _upper ) {
            return 0;
        }
        if ( inValue <= _lower ) {
            return 1.0;
        }
        // NaN falls through both checks and yields NaN
        return _inverseRange * ( _upper - inValue );
    }

    @Override
    public Measure getMeasure() {
        return _measure;
    }

    @Override
    public String toString() {
        return "MaximizeLinearScaling{" + _measure.getDisplayName() + " [" + _lower + ", " + _upper + "]}";
    }
}
