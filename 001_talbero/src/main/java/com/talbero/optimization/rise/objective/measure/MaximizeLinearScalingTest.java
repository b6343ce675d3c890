/*
 * Tests MaximizeLinearScaling over [-1, 1]: values clamp to 1 at or below -1 and to 0 at or above
 * 1, interior values fall on the line between, NaN passes through, an empty range is rejected, and
 * the one-argument constructor reads the measure's suggested bounds.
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

public class MaximizeLinearScalingTest extends BaseRiseTest {

    @Test
    public void testScaling() {
        Measure measure = createMock(Measure.class);
        replay(measure);

        Scaling s = new MaximizeLinearScaling(measure, -1.0, 1.0);
        assertEquals(1.0, s.applyAsDouble(-2.0), 0);
        assertEquals(1.0, s.applyAsDouble(-1.0), 0);
        // With range 2, -0.5 scales to 0.5 * (1 - (-0.5)) = 0.75.
        assertEquals(0.75, s.applyAsDouble(-0.5), 0);
        assertEquals(0.5, s.applyAsDouble(0.0), 0);
        assertEquals(0.0, s.applyAsDouble(1.0), 0);
        assertEquals(0.0, s.applyAsDouble(1.1), 0);

        verify(measure);
    }

    @Test
    public void testApplyToStrangeDoubles() {
        Measure measure = createMock(Measure.class);
        replay(measure);

        Scaling s = new MaximizeLinearScaling(measure, -1.0, 1.0);
        assertTrue(Double.isNaN(s.applyAsDouble(Double.NaN)));
        // Infinities hit the clamping checks, so they map to 1 and 0 rather than to NaN or
        // infinity.
        assertEquals(1.0, s.applyAsDouble(Double.NEGATIVE_INFINITY), 0);
        assertEquals(0.0, s.applyAsDouble(Double.POSITIVE_INFINITY), 0);

        verify(measure);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testConstructorIllegalRange() {
        Measure measure = createMock(Measure.class);
        replay(measure);
        // A range of 0 fails the range > 0 check even though both bounds are finite.
        new MaximizeLinearScaling(measure, 0.0, 0.0);
    }

    @Test
    public void testConstructorWithMeasure() {
        Measure measure = createMock(Measure.class);
        // once() requires each suggested bound to be read exactly once, which verify checks at the
        // end.
        expect(measure.getSuggestedLowerBound()).andReturn(1.0).once();
        expect(measure.getSuggestedUpperBound()).andReturn(3.5).once();
        replay(measure);

        MaximizeLinearScaling s = new MaximizeLinearScaling(measure);
        assertSame(measure, s._measure);
        assertEquals(1.0, s._lower, 0);
        assertEquals(3.5, s._upper, 0);

        verify(measure);
    }


}
