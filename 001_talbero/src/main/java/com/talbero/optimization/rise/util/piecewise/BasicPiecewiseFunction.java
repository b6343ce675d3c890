/*
 * Evaluates a real function built from segments, each a range of x mapped to its own operator in a
 * Guava TreeRangeMap. evaluate finds the segment containing x and applies it. The add methods
 * validate their input, build the operator and store it, returning this so calls chain. Because
 * TreeRangeMap.put replaces any overlapping part of earlier mappings, a later segment wins where
 * ranges overlap.
 */
package com.talbero.optimization.rise.util.piecewise;

import com.google.common.base.Preconditions;
import com.google.common.collect.Range;
import com.google.common.collect.RangeMap;
import com.google.common.collect.TreeRangeMap;

import java.util.function.DoubleUnaryOperator;

public class BasicPiecewiseFunction
    implements PiecewiseFunction
{
    final RangeMap<Double, DoubleUnaryOperator> _functions = TreeRangeMap.create();

    @Override
    public double evaluate( double inX )
    {
        checkFinite( inX );
        // Null when no stored range contains x, for example on a function with no segments yet.
        DoubleUnaryOperator f = _functions.get( inX );
        if( f == null )
        {
            throw new IllegalArgumentException( "value is not in the domain: " + inX );
        }
        return f.applyAsDouble( inX );
    }

    @Override
    public PiecewiseFunction addSegment( Range<Double> inDomain, DoubleUnaryOperator inFunction )
    {
        Preconditions.checkArgument( !inDomain.isEmpty(), "range cannot be empty" );
        _functions.put( inDomain, inFunction );
        return this;
    }

    @Override
    public PiecewiseFunction addConstantSegment( Range<Double> inDomain, double inConstantValue )
    {
        checkFinite( inConstantValue );
        addSegment( inDomain, d -> inConstantValue );
        return this;
    }

    @Override
    public PiecewiseFunction addLineSegment( Range<Double> inDomain, double inY1, double inY2 )
    {
        checkFinite( inY1 );
        checkFinite( inY2 );
        checkBoundedRange( inDomain );

        double diffX = inDomain.upperEndpoint()- inDomain.lowerEndpoint();
        // Rejects a zero-width range such as closed(3.0, 3.0), which is not empty but would make
        // the slope divide by zero.
        Preconditions.checkArgument ( diffX > 0 );
        double m = (inY2-inY1) / diffX;

        // The intercept makes the line pass through (lower, inY1): for closed(0, 10) with 1 and
        // 21, m is 2 and b is 1, so x = 5 gives 11.
        double b = inY1 - m * inDomain.lowerEndpoint();
        addSegment( inDomain, x -> m * x + b );
        return this;
    }

    static void checkBoundedRange (Range<Double> inRange)
    {
        Preconditions.checkArgument( inRange.hasLowerBound(), "lower bound required");
        checkFinite( inRange.lowerEndpoint());
        Preconditions.checkArgument( inRange.hasUpperBound(), "upper bound required");
        checkFinite (inRange.upperEndpoint());
    }

    static void checkFinite( double inDouble )
    {
        Preconditions.checkArgument ( Double.isFinite( inDouble ), "finite value required" );
    }
}
