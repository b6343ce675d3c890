/*
 * Unit tests for BasicPiecewiseFunction. They cover the bounded-range check and the errors
 * evaluate raises on infinite or uncovered input. They also show that a segment added later over
 * Range.all() overrides the earlier constant inside its own range, while every other x still gets
 * the background value.
 */
package com.talbero.optimization.rise.util.piecewise;

import com.google.common.collect.Range;

import org.junit.Assert;
import org.junit.Test;

public class BasicPiecewiseFunctionTest
{
    static final String SHOULD_HAVE_THROWN = "should have thrown an exception";

    @Test
    public void testCheckBoundedRange()
    {
        Range<Double> validRange = Range.open (-1.0, 1.0);
        BasicPiecewiseFunction.checkBoundedRange( validRange );

        try
        {
            BasicPiecewiseFunction.checkBoundedRange( Range.atLeast( 3.0 ) );
            Assert.fail( SHOULD_HAVE_THROWN );
        }
        catch( IllegalArgumentException e )
        {
            // pass
        }

        try
        {
            BasicPiecewiseFunction.checkBoundedRange( Range.lessThan( 1.0 ) );
            Assert.fail( SHOULD_HAVE_THROWN );
        }
        catch( IllegalArgumentException e )
        {
            // pass
        }

        try
        {
            // Both endpoints exist here, so the lower- and upper-bound checks pass; only the
            // finiteness check on the upper endpoint rejects it.
            BasicPiecewiseFunction.checkBoundedRange( Range.closed (0.0, Double.POSITIVE_INFINITY ));
            Assert.fail( SHOULD_HAVE_THROWN );
        }
        catch( IllegalArgumentException e )
        {
            // pass
        }

        try
        {
            BasicPiecewiseFunction.checkBoundedRange( Range.closed (Double.NEGATIVE_INFINITY, 0.0));
            Assert.fail( SHOULD_HAVE_THROWN );
        }
        catch( IllegalArgumentException e )
        {
            // pass
        }
    }

    @Test (expected=IllegalArgumentException.class)
    public void testEvaluateInfinite()
    {
        BasicPiecewiseFunction f = new BasicPiecewiseFunction();
        // With no segments at all, infinity is still rejected by the finiteness check before any
        // domain lookup happens.
        f.evaluate( Double.POSITIVE_INFINITY );
    }

    @Test
    public void testEvaluateNotInDomain()
    {
        BasicPiecewiseFunction f = new BasicPiecewiseFunction();

        try
        {
            f.evaluate( 0.0 );
            Assert.fail( "should have thrown exception" );
        }
        catch( IllegalArgumentException e )
        {
            // The message check separates the missing-segment error from the finite-value error,
            // which is also an IllegalArgumentException.
            Assert.assertTrue( e.getMessage().contains( "domain" ));
        }
    }

    @Test
    public void testConstantFunction()
    {
        PiecewiseFunction f = new BasicPiecewiseFunction()
                .addConstantSegment( Range.all(), -1.0 )
                .addConstantSegment( Range.closed( 0.0, 1.0 ), 19.0);

        // Zero tolerance works because constant segments return the stored value unchanged; the
        // closed endpoints 0.0 and 1.0 belong to the overriding segment.
        double tolerance = 0.0;
        Assert.assertEquals( 19.0, f.evaluate( 0.0 ), tolerance );
        Assert.assertEquals( 19.0, f.evaluate( 0.5 ), tolerance );
        Assert.assertEquals( 19.0, f.evaluate( 1.0 ), tolerance );

        Assert.assertEquals( -1.0, f.evaluate( 1.01 ), tolerance );
    }

    @Test
    public void testLineSegment()
    {
        PiecewiseFunction f = new BasicPiecewiseFunction()
                .addConstantSegment( Range.all(), -1.0 )
                .addLineSegment( Range.closed( 0.0, 10.0), 1.0, 21.0);

        // The line is computed as m * x + b with m = 2 and b = 1, so a small tolerance absorbs
        // floating-point rounding.
        double tolerance = 1e-10;
        Assert.assertEquals( 1.0,   f.evaluate( 0.0 ), tolerance );
        Assert.assertEquals( 21.0,  f.evaluate( 10.0 ), tolerance );
        Assert.assertEquals( 11.0,  f.evaluate( 5.0 ), tolerance );

        // 21.5 lies outside [0, 10], so the value comes from the background constant segment.
        Assert.assertEquals( -1.0, f.evaluate( 21.5 ), tolerance );
    }
}
