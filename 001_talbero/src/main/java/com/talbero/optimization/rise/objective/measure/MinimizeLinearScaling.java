package com.talbero.optimization.rise.objective.measure;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Linear scaling of the input measure.
 */
public class MinimizeLinearScaling implements Scaling
{
    /**
     * Measure being scaled.
     */
    final Measure _measure;

    /**
     * Lower bound from input to scale.  Anything less than or equal to this is scaled to 0.0 and thus considered
     * perfect at minimizing the input measure.
     */
    final double _lower;

    /**
     * Upper bound from input to scale.  Anything greater than or equal to this is scaled to 1.0 and thus considered
     * the worst at minimizing the input measure.
     */
    final double _upper;

    /**
     * Precomputed 1.0 / (_upper-_lower).
     */
    final double _inverseRange;

    /**
     * Full constructor for configured measure scaling.
     *
     * @param inMeasure     measure being scaled, must not be null
     * @param inLower       lower bound, <= anything returns 0.0, must be finite
     * @param inUpper       upper bound, >= anything returns 1.0, must be finite and strictly greater than inLower
     *
     * @throws NullPointerException if inMeasure is null
     * @throws IllegalArgumentException if inLower or inUpper is not finite, or if inUpper-inLower <= 0.0
     */
    public MinimizeLinearScaling(final Measure inMeasure,
                                 final double inLower,
                                 final double inUpper)
    {
        // Finiteness is checked first because an infinite bound would make the range infinite,
        // pass range > 0.0, and leave _inverseRange at 0.0.
        checkArgument(Double.isFinite(inLower));
        checkArgument(Double.isFinite(inUpper));

        _measure = checkNotNull(inMeasure);
        _lower = inLower;
        _upper = inUpper;

        final double range = inUpper - inLower;
        // Equal bounds give a range of 0.0 and would make the division below infinite, so only a
        // strictly positive range is accepted.
        checkArgument(range > 0.0);
        // Stored as a reciprocal so each call multiplies instead of divides.
        _inverseRange = 1.0 / range;
    }

    /**
     * Measure-based constructor with bounds chosen based on measure's suggested bounds.
     *
     * @param inMeasure     measure being scaled, must not be null and its lower/upper bounds must be finite
     *                      and its upper bound must be greater than its lower bound
     */
    public MinimizeLinearScaling(final Measure inMeasure)
    {
        // Each suggested bound is read once and then validated by the full constructor. A null
        // measure fails here with NullPointerException before checkNotNull runs.
        this(inMeasure, inMeasure.getSuggestedLowerBound(), inMeasure.getSuggestedUpperBound());
    }

    @Override
    public double applyAsDouble(final double inValue)
    {
        // NaN fails both comparisons and reaches the formula, which returns NaN. Infinities are
        // caught by the bound checks. Example with bounds [-1, 1]: inverse range 0.5, input -0.5
        // gives 0.5 * 0.5 = 0.25.
        if (inValue >= _upper) {
            return 1.0;
        }
        else if (inValue <= _lower) {
            return 0.0;
        }
        else {
            return _inverseRange * (inValue - _lower);
        }
    }

    @Override
    public Measure getMeasure()
    {
        return _measure;
    }

    @Override
    public String toString()
    {
        return "MinimizeLinearScaling{" +
                _measure.getDisplayName() + " [" + _lower + ", " + _upper + "]}";
    }
}
