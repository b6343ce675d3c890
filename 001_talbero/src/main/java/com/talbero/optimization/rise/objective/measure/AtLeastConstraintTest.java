/*
 * Checks AtLeastConstraint with a bound of 8.0: an infinite bound is rejected, values at or above
 * 8.0 pass, satisfying scores rank ahead of violating ones, and the bound survives a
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

public class AtLeastConstraintTest {

    @Test(expected = IllegalArgumentException.class)
    public void testConstructorArgument() {
        Measure m = createMock(Measure.class);
        new AtLeastConstraint(m, Double.POSITIVE_INFINITY);
    }

    @Test
    public void testCompare() {
        Measure m = createMock(Measure.class);
        // Replaying with no expectations makes any call on the mock fail, and verify confirms the
        // comparisons made none.
        replay(m);

        Constraint c = new AtLeastConstraint(m, 8.0);
        // A negative result prefers the first score; 7.9 violates and 8.1 satisfies, so 1 is
        // expected.
        assertEquals(1, c.compare(7.9, 8.1));
        assertEquals(0, c.compare(8.0, 8.1));
        assertEquals(1, c.compare(7.9, 8.0));
        // Both violate, so the larger score, 7.9, is nearer the bound and wins, giving 1.
        assertEquals(1, c.compare(7.8, 7.9));
        assertEquals(0, c.compare(8.0, 8.0));
        assertEquals(0, c.compare(9.0, 9.0));
        assertEquals(0, c.compare(8.1, 8.0));
        assertEquals(-1, c.compare(8.1, 7.9));
        // Both satisfy, so 9.0 and 8.9 tie at 0; the margin above the bound is ignored.
        assertEquals(0, c.compare(9.0, 8.9));

        verify(m);
    }

    @Test
    public void testPredicate() {
        Measure m = createMock(Measure.class);
        replay(m);

        Constraint c = new AtLeastConstraint(m, 8.0);
        assertFalse(c.test(7.9));
        assertTrue(c.test(8.0));
        assertTrue(c.test(8.1));

        verify(m);
    }

    @Test
    public void testSerialize() throws Exception {
        Measure m = new TspRouteLengthMeasure();
        AtLeastConstraint c1 = new AtLeastConstraint(m, 9.0);
        AtLeastConstraint c2 = SerializableUtils.<AtLeastConstraint>copySerializable(c1);
        assertEquals(9.0, c2._bound, 0);
    }
}
