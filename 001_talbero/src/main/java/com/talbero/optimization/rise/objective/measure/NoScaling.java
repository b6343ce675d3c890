/*
 * Scaling that returns each input value unchanged while keeping the measure it was built for,
 * which getMeasure and toString expose.
 */
package com.talbero.optimization.rise.objective.measure;

/**
 * Implementation of a 'null' scaling--no effect on a measure.
 */
public class NoScaling implements Scaling
{
    /**
     * Stored as given; the constructor does no null check.
     */
    final Measure _measure;

    public NoScaling(Measure inMeasure)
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
        return inValue;
    }

    @Override
    public String toString()
    {
        return "NoScaling{" +
                "_measure=" + _measure +
                '}';
    }
}
