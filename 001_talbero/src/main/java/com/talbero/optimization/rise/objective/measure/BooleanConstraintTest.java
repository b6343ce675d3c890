/*
 * Checks both BooleanConstraint factories with a mock measure whose type is MeasureType.BOOLEAN:
 * each stores the measure, its type and the expected value, and test and compare separate a
 * passing from a failing double.
 */
package com.talbero.optimization.rise.objective.measure;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BooleanConstraintTest {

    @Test
    public void testMustBeFalse() {
        Measure measure = createMock(Measure.class);
        // anyTimes lets the constructor fetch the measure type without fixing how often it is
        // called.
        expect(measure.getMeasureType()).andReturn(MeasureType.BOOLEAN).anyTimes();
        replay(measure);
        BooleanConstraint c = BooleanConstraint.mustBeFalse(measure);
        assertSame(Boolean.FALSE, c._expectedValue);
        assertSame(measure, c._measure);
        assertSame(MeasureType.BOOLEAN, c._measureType);

        final double passing = 0;
        // Under BOOLEAN any nonzero double converts to true, so 1.1 fails the must-be-false
        // constraint while 0 passes.
        final double failing = 1.1;
        assertTrue(c.test(passing));
        assertFalse(c.test(failing));
        // -1 marks the first argument as preferred, here the passing score.
        assertEquals(-1, c.compare(passing, failing));
        assertEquals(0, c.compare(passing, passing));
        assertEquals(0, c.compare(failing, failing));
        assertEquals(1, c.compare(failing, passing));

        verify(measure);
    }

    @Test
    public void testMustBeTrue() {
        Measure measure = createMock(Measure.class);
        expect(measure.getMeasureType()).andReturn(MeasureType.BOOLEAN).anyTimes();
        replay(measure);
        BooleanConstraint c = BooleanConstraint.mustBeTrue(measure);
        assertSame(Boolean.TRUE, c._expectedValue);
        assertSame(measure, c._measure);
        assertSame(MeasureType.BOOLEAN, c._measureType);

        // The roles flip for mustBeTrue: 1.1 converts to true and passes, while 0 converts to
        // false and fails.
        final double passing = 1.1;
        final double failing = 0;
        assertTrue(c.test(passing));
        assertFalse(c.test(failing));
        assertEquals(-1, c.compare(passing, failing));
        assertEquals(0, c.compare(passing, passing));
        assertEquals(0, c.compare(failing, failing));
        assertEquals(1, c.compare(failing, passing));

        verify(measure);
    }
}
