/*
 * Exercises MinimizeLinearScaling against a mock Measure: values clamp to 0.0 at or below the
 * lower bound and to 1.0 at or above the upper, and scale linearly between. The one-argument
 * constructor must take its bounds from the measure's suggested bounds. Mocks replayed with no
 * expectations make verify fail if scaling calls the measure at all.
 */
package com.talbero.optimization.rise.objective.measure;

import com.talbero.optimization.rise.BaseRiseTest;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MinimizeLinearScalingTest extends BaseRiseTest
{
    @Test
    public void testScaling()
    {
        final Measure measure = createMock(Measure.class);
        replay(measure);

        final Scaling s = new MinimizeLinearScaling(measure, -1.0, 1.0);
        assertEquals(0.0, s.applyAsDouble(-2.0), 0.0);
        assertEquals(0.0, s.applyAsDouble(-1.0), 0.0);
        // With bounds -1.0 and 1.0 the inverse range is 0.5, so -0.5 maps to 0.5 * (-0.5 + 1.0) =
        // 0.25 and 0.0 maps to 0.5.
        assertEquals(0.25, s.applyAsDouble(-0.5), 0.0);
        assertEquals(0.5, s.applyAsDouble(0.0), 0.0);
        assertEquals(1.0, s.applyAsDouble(1.0), 0.0);
        assertEquals(1.0, s.applyAsDouble(1.1), 0.0);

        verify(measure);
    }

    @Test
    public void testApplyToStrangeDoubles()
    {
        final Measure measure = createMock(Measure.class);
        replay(measure);

        final Scaling s = new MinimizeLinearScaling(measure, -1.0, 1.0);
        // NaN fails both bound comparisons, so it reaches the linear branch and stays NaN, while
        // the infinities are caught by the clamps.
        assertTrue(Double.isNaN(s.applyAsDouble(Double.NaN)));
        assertEquals(0.0, s.applyAsDouble(Double.NEGATIVE_INFINITY), 0.0);
        assertEquals(1.0, s.applyAsDouble(Double.POSITIVE_INFINITY), 0.0);

        verify(measure);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testConstructorIllegalRange()
    {
        final Measure measure = createMock(Measure.class);
        replay(measure);

        // Equal bounds give a range of 0.0, which fails the range > 0.0 check.
        new MinimizeLinearScaling(measure, 0.0, 0.0);
    }

    @Test
    public void testConstructorWithMeasure()
    {
        final Measure measure = createMock(Measure.class);

        expect(measure.getSuggestedLowerBound()).andReturn(1.0).once();
        expect(measure.getSuggestedUpperBound()).andReturn(3.5).once();

        replay(measure);

        final MinimizeLinearScaling s = new MinimizeLinearScaling(measure);
        assertSame(measure, s._measure);
        assertEquals(1.0, s._lower, 0.0);
        assertEquals(3.5, s._upper, 0.0);

        verify(measure);
    }
}
