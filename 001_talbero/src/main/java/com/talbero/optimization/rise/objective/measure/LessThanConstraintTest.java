/*
 * Tests LessThanConstraint with bound 8.0: the constructor rejects positive infinity, only values
 * strictly below 8.0 pass, compare ranks passing scores first and smaller violations ahead of
 * larger ones, and the bound survives a SerializableUtils copy.
 */
package com.talbero.optimization.rise.objective.measure;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.util.SerializableUtils;
import com.talbero.optimization.riseexamples.tsp.soln.TspRouteLengthMeasure;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LessThanConstraintTest extends BaseRiseTest {

    @Test(expected = IllegalArgumentException.class)
    public void testConstructorArgument() {
        Measure m = createMock(Measure.class);
        replay(m);
        new LessThanConstraint(m, Double.POSITIVE_INFINITY);
        verify(m);
    }

    @Test
    public void testCompare() {
        Measure m = createMock(Measure.class);
        replay(m);

        Constraint c = new LessThanConstraint(m, 8.0);
        assertEquals(-1, c.compare(7.9, 8.1));
        assertEquals(-1, c.compare(8.0, 8.1));
        // 8.0 equals the bound and so violates the strict limit, letting 7.9 win with -1.
        assertEquals(-1, c.compare(7.9, 8.0));
        assertEquals(0, c.compare(7.8, 7.9));
        // Two equal violating scores compare as 0 through Double.compare.
        assertEquals(0, c.compare(8.0, 8.0));
        assertEquals(0, c.compare(9.0, 9.0));
        assertEquals(1, c.compare(8.1, 8.0));
        assertEquals(1, c.compare(8.1, 7.9));
        assertEquals(1, c.compare(9.0, 8.9));

        verify(m);
    }

    @Test
    public void testPredicate() {
        Measure m = createMock(Measure.class);
        replay(m);

        Constraint c = new LessThanConstraint(m, 8.0);
        assertTrue(c.test(7.9));
        // The boundary value fails, the key difference from AtMostConstraint, where 8.0 passes.
        assertFalse(c.test(8.0));
        assertFalse(c.test(8.1));

        verify(m);
    }

    @Test
    public void testSerialize() throws Exception {
        Measure m = new TspRouteLengthMeasure();
        LessThanConstraint c1 = new LessThanConstraint(m, 9.0);
        LessThanConstraint c2 = SerializableUtils.<LessThanConstraint>copySerializable(c1);
        // The delta of 0 requires the copied bound to be exactly 9.0.
        assertEquals(9.0, c2._bound, 0);
    }
}
