package com.talbero.optimization.rise.util.piecewise;

import com.google.common.collect.Range;

import java.util.function.DoubleUnaryOperator;

/**
 * Extending DoubleUnaryOperator lets one piecewise function serve as a segment of another.
 */
public interface PiecewiseFunction extends DoubleUnaryOperator
{
    double evaluate( double inX );

    /**
     * The add methods return the function so calls can be chained.
     */
    PiecewiseFunction addSegment( Range<Double> inDomain, DoubleUnaryOperator inFunction );

    PiecewiseFunction addConstantSegment( Range<Double> inDomain, double inConstantValue );

    /**
     * Adds a line segment for the range
     * @param inDomain
     * @param inY1  the value at the lower endpoint
     * @param inY2  the value at the upper endpoint
     */
    PiecewiseFunction addLineSegment( Range<Double> inDomain, double inY1, double inY2 );

    /**
     * applyAsDouble behaves exactly like evaluate, exceptions included.
     */
    @Override
    default double applyAsDouble( double inX )
    {
        return evaluate( inX );
    }
}
