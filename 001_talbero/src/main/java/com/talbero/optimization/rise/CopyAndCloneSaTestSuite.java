/*
 * Tests the static array helpers on CopyAndClone: cloning, deep comparison and copying values for
 * one- and two-dimensional arrays. They use IntHolder, a minimal CopyAndClone that wraps one int,
 * and arrays from createArray that hold random values. Because the values are random, each test
 * builds one array from another instead of checking fixed numbers. IntHolder.equals throws, so a
 * test can only pass if the helpers compare elements through deepEquals.
 */
package com.talbero.optimization.rise;

import com.talbero.optimization.rise.dv.DecisionVariable;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetDv;
import com.talbero.optimization.rise.dv.booleandv.BooleanDv;

import java.util.Random;
import java.util.stream.Stream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CopyAndCloneSaTestSuite {

    @Test
    public void testSafeClone1D() {
        // The clone must be a different array object of the same length, and each element must
        // deep-equal the element at the same index.
        IntHolder[] arr = createArray(10);
        IntHolder[] clone = CopyAndClone.safeClone1D(arr);

        assertNotNull(clone);
        assertEquals(arr.length, clone.length);
        assertNotSame(arr, clone);

        for (int ii = 0; ii < arr.length; ++ii) {
            assertTrue(arr[ii].deepEquals(clone[ii]));
        }

        // check nulls are preserved
        arr[4] = null;
        // Slot 4 is now null, so cloning must skip it and leave null in that slot.
        IntHolder[] clone2 = CopyAndClone.safeClone1D(arr);
        assertNull(clone2[4]);
    }

    @Test
    public void testSafeClone1DMixedType() {
        // Elements of two different DecisionVariable types share one array, and each clone must
        // still deep-equal its source.
        DecisionVariable[] arr = new DecisionVariable[2];
        arr[0] = new BitSetDv(8);
        arr[1] = new BooleanDv();

        DecisionVariable[] clone = CopyAndClone.safeClone1D(arr);

        for (int ii = 0; ii < arr.length; ++ii) {
            assertTrue(arr[ii].deepEquals(clone[ii]));
        }
    }

    @Test
    public void testSafeClone2D() {
        // Row 1 stays null on purpose, so the clone must keep a null row and keep row lengths 4
        // and 3.
        IntHolder[][] arr2D = new IntHolder[3][];
        arr2D[0] = createArray(4);
        arr2D[2] = createArray(3);

        IntHolder[][] clone2D = CopyAndClone.safeClone2D(arr2D);

        assertNotSame(arr2D, clone2D);

        // The row arrays must be new as well, not only the outer array.
        assertNotSame(arr2D[0], clone2D[0]);
        assertEquals(4, clone2D[0].length);
        assertNull(clone2D[1]);
        assertEquals(3, clone2D[2].length);
    }

    @Test
    public void testDeepEquals1D() {

        // both are equal to start
        IntHolder[] arrA = createArray(3);
        IntHolder[] arrB = CopyAndClone.safeClone1D(arrA);
        assertTrue(CopyAndClone.deepEquals1D(arrA, arrB));

        // if one is null
        IntHolder[] arrA1 = createArray(3);
        IntHolder[] arrB1 = CopyAndClone.safeClone1D(arrA1);
        // A null on the left side alone makes the arrays unequal. The next case puts the null on
        // the right side, so both argument orders are checked.
        arrA1[0] = null;
        assertFalse(CopyAndClone.deepEquals1D(arrA1, arrB1));

        // if one is null, other direction
        IntHolder[] arrA2 = createArray(3);
        IntHolder[] arrB2 = CopyAndClone.safeClone1D(arrA2);
        arrB2[0] = null;
        assertFalse(CopyAndClone.deepEquals1D(arrA2, arrB2));

        // if the lengths differ
        IntHolder[] arrA3 = createArray(3);
        // arrB3 has length 4 and all null elements, so the length difference alone must make the
        // result false.
        IntHolder[] arrB3 = new IntHolder[4];
        assertFalse(CopyAndClone.deepEquals1D(arrA3, arrB3));

        // both null
        IntHolder[] arrA4 = createArray(3);
        IntHolder[] arrB4 = CopyAndClone.safeClone1D(arrA4);
        arrB4[1] = null;
        // Nulls at the same index count as equal elements.
        arrA4[1] = null;
        assertTrue(CopyAndClone.deepEquals1D(arrA4, arrB4));

        // one is null
        IntHolder[] arrA5 = createArray(3);
        // A null array argument gives false rather than an exception.
        assertFalse(CopyAndClone.deepEquals1D(arrA5, null));

        // change a value
        IntHolder[] arrA6 = createArray(3);
        IntHolder[] arrB5 = CopyAndClone.safeClone1D(arrA6);
        // Adding 1 always gives a different int, even on overflow: Integer.MAX_VALUE + 1 wraps to
        // Integer.MIN_VALUE, which still differs.
        arrB5[1]._value = arrA6[1]._value + 1;
        assertFalse(CopyAndClone.deepEquals1D(arrA6, arrB5));
    }

    @Test
    public void testDeepEquals2D() {
        IntHolder[][] arrA = new IntHolder[3][];
        // The rows are empty, null and two elements long, so one comparison covers all three row
        // shapes.
        arrA[0] = createArray(0); // empty
        arrA[1] = null;
        arrA[2] = createArray(2);
        IntHolder[][] arrB = CopyAndClone.safeClone2D(arrA);

        // not equal to null
        assertFalse(CopyAndClone.deepEquals2D(arrA, (CopyAndClone[][]) null));

        // same object is same
        assertTrue(CopyAndClone.deepEquals2D(arrA, arrA));

        // clone of object is same
        assertTrue(CopyAndClone.deepEquals2D(arrA, arrB));
        // The clone keeps each row's shape: length 0, null, and length 2.
        assertEquals(0, arrB[0].length);
        assertNull(arrB[1]);
        assertEquals(2, arrB[2].length);
    }

    @Test
    public void testDeepEquals2DNotEqual() {
        IntHolder[][] arrA = new IntHolder[3][];
        arrA[0] = createArray(0); // empty
        arrA[1] = null;
        arrA[2] = createArray(2);
        IntHolder[][] arrB = CopyAndClone.safeClone2D(arrA);
        // Only one element of the last row differs, so the comparison has to look into that row.
        arrB[2][0]._value = arrA[2][0]._value + 1;

        assertFalse(CopyAndClone.deepEquals2D(arrA, arrB));
    }

    @Test
    public void testDeepEquals2DDifferentLength() {
        IntHolder[][] arrA = new IntHolder[3][];
        // Every row is null in both arrays, so only the outer lengths 3 and 4 can decide the
        // result.
        IntHolder[][] arrB = new IntHolder[4][];
        assertFalse(CopyAndClone.deepEquals2D(arrA, arrB));
    }

    @Test
    public void testCopyValueOf1D() {
        IntHolder[] arrA = createArray(3);
        IntHolder[] arrB = createArray(3);
        arrB[0]._value = arrA[0]._value + 1;
        assertFalse(CopyAndClone.deepEquals1D(arrA, arrB));
        // Afterwards the arrays deep-equal. The same array objects are checked again, so the copy
        // works in place.
        CopyAndClone.copyValueOf1D(arrA, arrB);
        assertTrue(CopyAndClone.deepEquals1D(arrA, arrB));
    }

    @Test(expected = IllegalArgumentException.class)
    public void testCopyValueOf1DIllegalSize() {
        IntHolder[] arrA = createArray(3);
        IntHolder[] arrB = createArray(4);
        // Lengths 3 and 4 do not match, and the call is expected to throw
        // IllegalArgumentException.
        CopyAndClone.copyValueOf1D(arrA, arrB);
    }

    @Test
    public void testCopyValueOf2D() {
        IntHolder[][] arrA = new IntHolder[3][];
        arrA[0] = createArray(0); // empty
        arrA[1] = createArray(3);
        arrA[2] = createArray(2);
        // arrB has the same row shapes as arrA but holds its own random values.
        IntHolder[][] arrB = new IntHolder[3][];
        arrB[0] = createArray(0); // empty
        arrB[1] = createArray(3);
        arrB[2] = createArray(2);
        CopyAndClone.copyValueOf2D(arrA, arrB);
        assertTrue(CopyAndClone.deepEquals2D(arrA, arrB));
    }

    /**
     * Each call makes a new unseeded Random, so values change from run to run. A length of 0 gives
     * an empty array.
     */
    static IntHolder[] createArray(int inLength) {
        Random random = new Random();
        return Stream.generate(() -> new IntHolder(random.nextInt())).limit(inLength).toArray(IntHolder[]::new);
    }

    /**
     * Wraps one int. The CopyAndClone methods read or write only _value.
     */
    static class IntHolder implements CopyAndClone<IntHolder> {
        int _value;

        IntHolder(int inValue) {
            _value = inValue;
        }

        @Override
        public void copyValueOf(IntHolder inOther) {
            _value = inOther._value;
        }

        @Override
        public IntHolder safeClone() {
            return new IntHolder(_value);
        }

        @Override
        public boolean deepEquals(IntHolder inOther) {
            return _value == inOther._value;
        }

        @Override
        public boolean equals(Object inOther) {
            // This throws so that any helper that falls back on equals makes the test fail.
            throw new UnsupportedOperationException("this test should not be calling equals");
        }

        @Override
        public int hashCode() {
            return _value;
        }
    }
}
