package com.talbero.optimization.rise.objective.measure;

/**
 * Basic scaling based on simple multiplication.  In minimizing, positive multipliers mean that larger values
 * are "worse" w.r.t. the objective.  Negative multipliers mean that smaller values are "worse".
 */
public class MultiplyScaling implements Scaling
{
    final Measure _measure;
    final double _multiplier;

    /**
     * Neither argument is checked, and the multiplier may be any double.
     */
    public MultiplyScaling(Measure inMeasure, double inMultiplier)
    {
        _measure = inMeasure;
        _multiplier = inMultiplier;
    }

    @Override
    public Measure getMeasure()
    {
        return _measure;
    }

    @Override
    public double applyAsDouble(double inValue)
    {
        // Unlike MinimizeLinearScaling, the result is not clamped to [0, 1]. For example, a
        // multiplier of -2.0 maps 2.0 to -4.0.
        return inValue * _multiplier;
    }

    @Override
    public String toString()
    {
        return "MultiplyScaling{" +
                "_measure=" + _measure +
                ", _multiplier=" + _multiplier +
                '}';
    }
}
