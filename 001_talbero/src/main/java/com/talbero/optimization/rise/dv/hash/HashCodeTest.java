/*
 * JUnit tests for HashCode that check the four-byte minimum in the constructor, the separate array
 * returned by getBytesCopy, and the three size accessors.
 */
package com.talbero.optimization.rise.dv.hash;

import java.util.Arrays;
import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

public class HashCodeTest {
    @Test(expected = IllegalArgumentException.class)
    public void testConstructorTooSmall() {
        // Two bytes is below the four-byte minimum, so the factory must throw.
        byte [] arr= new byte[2];
        HashCode.createFromBytes(arr);
    }

    @Test
    public void testGetBytesCopy() {
        HashCode c = randomHashCode(8);
        // Each call must return a new array rather than the internal one, yet with equal contents.
        Assert.assertNotSame(c._bytes, c.getBytesCopy());
        Assert.assertTrue(Arrays.equals(c._bytes, c.getBytesCopy()));
    }

    @Test
    public void testSizeMethods() {
        byte [] arr = new byte[8];
        HashCode c = HashCode.createFromBytes(arr);
        Assert.assertEquals(8, c.sizeBytes());
        Assert.assertEquals(64, c.sizeBits());
        // Eight bytes give 8 * 8 = 64 bits and 8 * 2 = 16 hex characters.
        Assert.assertEquals(16, c.sizeHex());
    }

    /**
     * The length must be at least 4, or the constructor throws.
     */
    private HashCode randomHashCode(int inLengthBytes) {
        Random r = new Random();
        byte [] arr = new byte[inLengthBytes];
        r.nextBytes(arr);

        return new HashCode(arr);
    }
}
