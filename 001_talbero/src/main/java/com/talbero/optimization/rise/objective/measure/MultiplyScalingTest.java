/*
 * Checks that MultiplyScaling multiplies each input by its multiplier, and that the multiplier is
 * kept in a copy made by SerializableUtils.copySerializable.
 */
package com.talbero.optimization.rise.objective.measure;

import com.talbero.optimization.rise.util.SerializableUtils;
import com.talbero.optimization.riseexamples.tsp.soln.TspRouteLengthMeasure;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;

public class MultiplyScalingTest
{
    /**
     * Direct "unit" test.
     */
    @Test
    public void testApplyAsDouble()
    {
        final Measure measure = createMock(Measure.class);
        replay(measure);

        final MultiplyScaling scaling = new MultiplyScaling(measure, -2.0);
        // A multiplier of -2.0 turns 2.0 into -4.0, reversing the order of values as the class
        // comment describes for negative multipliers.
        assertEquals(-4.0, scaling.applyAsDouble(2.0), 0.0);

        verify(measure);
    }

    @Test
    public void testSerialize() throws Exception
    {
        final Measure measure = new TspRouteLengthMeasure();
        final MultiplyScaling s1 = new MultiplyScaling(measure, -2.0);
        final MultiplyScaling s2 = SerializableUtils.copySerializable(s1);
        // The copy is built with a real TspRouteLengthMeasure rather than a mock, and only the
        // multiplier is compared.
        assertEquals(-2, s2._multiplier, 0.0);
    }
}
