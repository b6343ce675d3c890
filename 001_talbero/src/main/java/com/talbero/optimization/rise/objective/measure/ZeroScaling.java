package com.talbero.optimization.rise.objective.measure;

/**
 * Implementation of a {@link Scaling} that excludes a measure from an objective by scaling every
 * input value to zero.  Thus it has no effect in identifying better and worse candidates with respect to that measure.
 */
public class ZeroScaling implements Scaling
{
    final Measure _measure;

    public ZeroScaling(Measure inMeasure)
    {
        _measure = inMeasure;
    }

    @Override
    public Measure getMeasure()
    {
        return _measure;
    }

    @Override
    public double applyAsDouble(double inValue)
    {
        // Returns 0.0 even for NaN or infinite input, so all candidates tie on this measure.
        return 0.0;
    }

    @Override
    public String toString()
    {
        return "ZeroScaling{" +
                "_measure=" + _measure +
                '}';
    }
}
