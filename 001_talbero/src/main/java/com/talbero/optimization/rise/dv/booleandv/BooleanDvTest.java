/*
 * Unit tests for BooleanDv covering both constructors, copying, deep equality in both directions,
 * cloning and hashing. They read and set the field directly instead of through accessors.
 */
package com.talbero.optimization.rise.dv.booleandv;

import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class BooleanDvTest {

    @Test
    public void testNoArgConstructor() {
        final BooleanDv dv = new BooleanDv();
        Assert.assertFalse(dv._value);
    }

    @Test
    public void testConstructorBoolean() {
        BooleanDv dv = new BooleanDv(true);
        Assert.assertTrue(dv._value);

        dv = new BooleanDv(false);
        Assert.assertFalse(dv._value);
    }

    @Test
    public void testCopyValueOf() {
        final BooleanDv dv = new BooleanDv(true);
        final BooleanDv other = new BooleanDv(false);
        dv.copyValueOf(other);
        Assert.assertFalse(dv._value);
    }

    @Test
    public void testDeepEquals() {
        final BooleanDv dv = new BooleanDv(false);
        final BooleanDv other = new BooleanDv(true);
        Assert.assertFalse(dv.deepEquals(other));
        Assert.assertFalse(other.deepEquals(dv));

        // Changing the field in place shows that deepEquals compares current values rather than
        // identity, from either side.
        other._value = false;
        Assert.assertTrue(dv.deepEquals(other));
        Assert.assertTrue(other.deepEquals(dv));
    }

    @Test
    public void testSafeClone() {
        BooleanDv dv = new BooleanDv(false);
        BooleanDv other = dv.safeClone();
        Assert.assertNotSame(dv, other);
        Assert.assertTrue(dv.deepEquals(other));

        dv = new BooleanDv(true);
        other = dv.safeClone();
        Assert.assertNotSame(dv, other);
        Assert.assertTrue(dv.deepEquals(other));
    }

    @Test
    public void writeToHasher() {
        // A default EasyMock mock throws on any call that was not recorded, and verify fails if a
        // recorded call did not happen.
        final DecisionStateHasher hasher = EasyMock.createMock(DecisionStateHasher.class);
        final BooleanDv dv = new BooleanDv(true);
        // Records the one call expected: writeBoolean with the variable's value, true here.
        hasher.writeBoolean(true);

        EasyMock.replay(hasher);
        dv.writeToHasher(hasher);
        EasyMock.verify(hasher);
    }
}
