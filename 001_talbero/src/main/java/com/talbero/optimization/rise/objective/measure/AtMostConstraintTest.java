/*
 * Exercises AtMostConstraint with a bound of 8.0: an infinite bound is rejected, values up to and
 * including 8.0 pass, satisfying scores outrank violating ones, and the bound survives a
 * SerializableUtils copy.
 */
package com.talbero.optimization.rise.objective.measure;

import com.talbero.optimization.rise.util.SerializableUtils;
import com.talbero.optimization.riseexamples.tsp.soln.TspRouteLengthMeasure;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AtMostConstraintTest {

    @Test(expected = IllegalArgumentException.class)
    public void testConstructorArgument() {
        Measure m = createMock(Measure.class);
        new AtMostConstraint(m, Double.POSITIVE_INFINITY);
    }

    @Test
    public void testCompare() {
        Measure m = createMock(Measure.class);
        // Replaying without expectations makes any call on the mock fail, so verify shows the
        // constraint did not consult its measure during these comparisons.
        replay(m);

        Constraint c = new AtMostConstraint(m, 8.0);
        assertEquals(-1, c.compare(7.9, 8.1));
        assertEquals(-1, c.compare(8.0, 8.1));
        // 8.0 sits exactly on the bound and counts as satisfying, so it ties with 7.9.
        assertEquals(0, c.compare(7.9, 8.0));
        assertEquals(0, c.compare(7.8, 7.9));
        assertEquals(0, c.compare(8.0, 8.0));
        assertEquals(0, c.compare(9.0, 9.0));
        assertEquals(1, c.compare(8.1, 8.0));
        assertEquals(1, c.compare(8.1, 7.9));
        // Both exceed 8.0, and 9.0 exceeds it by more, so the first score loses with 1.
        assertEquals(1, c.compare(9.0, 8.9));

        verify(m);
    }

    @Test
    public void testPredicate() {
        Measure m = createMock(Measure.class);
        replay(m);

        Constraint c = new AtMostConstraint(m, 8.0);
        assertTrue(c.test(7.9));
        assertTrue(c.test(8.0));
        assertFalse(c.test(8.1));

        verify(m);
    }

    @Test
    public void testSerialize() throws Exception {
        Measure m = new TspRouteLengthMeasure();
        AtMostConstraint c1 = new AtMostConstraint(m, 9.0);
        AtMostConstraint c2 = SerializableUtils.<AtMostConstraint>copySerializable(c1);
        assertEquals(9.0, c2._bound, 0);
    }
}
