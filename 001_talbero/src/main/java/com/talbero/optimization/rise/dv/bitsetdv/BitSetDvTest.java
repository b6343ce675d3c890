/*
 * Unit tests for BitSetDv. They check that safeClone and serialization give independent but equal
 * copies. They also check that deepEquals tells apart different sizes and set bits, that
 * copyValueOf replaces a differing target, and which calls writeToHasher makes.
 */
package com.talbero.optimization.rise.dv.bitsetdv;

import com.talbero.optimization.rise.dv.bitsetdv.BitSetDv;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;
import com.talbero.optimization.rise.util.SerializableUtils;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class BitSetDvTest
{
    @Test
    public void testClone()
    {
        BitSetDv dv1 = new BitSetDv( 10 );
        dv1.set( 1L );
        BitSetDv dv2 = dv1.safeClone();
        // The clone starts out equal; the later sets show that a change to either copy never
        // reaches the other.
        Assert.assertEquals( dv1, dv2 );
        dv1.set( 3L );
        dv2.set( 2L );
        Assert.assertTrue( dv1.get( 1 ) );
        Assert.assertFalse( dv1.get( 2 ) );
        Assert.assertTrue( dv1.get( 3 ) );
        Assert.assertTrue( dv2.get( 1 ) );
        Assert.assertTrue( dv2.get( 2 ) );
        Assert.assertFalse( dv2.get( 3 ) );
    }

    @Test
    public void testSerialize() throws Exception
    {
        BitSetDv dv1 = new BitSetDv( 80 );
        dv1.set( 4L );
        BitSetDv dv2 = SerializableUtils.copySerializable( dv1 );
        Assert.assertNotSame( dv1, dv2 );
        Assert.assertEquals( dv1, dv2 );
        Assert.assertTrue( dv2.get( 4 ) );
    }

    @Test
    public void testDeepEquals() throws Exception
    {
        BitSetDv dv1 = new BitSetDv( 80 );
        BitSetDv dv2 = new BitSetDv( 80 );
        BitSetDv dv3 = new BitSetDv( 81 );
        // The sizes differ (80 and 81), so deepEquals is false even though neither has any bit
        // set.
        Assert.assertFalse( dv1.deepEquals( dv3 ) );
        Assert.assertTrue( dv1.deepEquals( dv2 ) );
        dv1.set( 3L );
        dv2.set( 3L );
        Assert.assertTrue( dv1.deepEquals( dv2 ) );
        Assert.assertTrue( dv2.deepEquals( dv1 ) );
        dv2.set( 5L );
        // One extra set bit makes deepEquals false in both directions.
        Assert.assertFalse( dv1.deepEquals( dv2 ) );
        Assert.assertFalse( dv2.deepEquals( dv1 ) );
    }

    @Test
    public void testCopyValueOf() throws Exception
    {
        BitSetDv dv1 = new BitSetDv( 10 );
        BitSetDv dv2 = new BitSetDv( 10 );
        dv2.set( 9L );
        // dv2 is given a set bit and a changed wlen before the copy, so the equality check tests a
        // target that starts out different.
        dv2.wlen = 19;
        dv2.copyValueOf( dv1 );
        Assert.assertEquals( dv1, dv2 );
        // The copy must have its own bits array; a shared array would let later changes to either
        // variable show up in the other.
        Assert.assertNotSame( dv1.bits, dv2.bits );
    }

    @Test
    public void testWriteToHasher()
    {
        BitSetDv dv1 = new BitSetDv( 10 );
        DecisionStateHasher hasher = EasyMock.createMock( DecisionStateHasher.class );
        // These calls are only recorded as expectations here; after replay, verify fails if
        // writeToHasher does not make them with the size 10 and the bits array.
        hasher.writeInt( 10 );
        hasher.writeLongArray( dv1.bits );
        EasyMock.replay( hasher );
        dv1.writeToHasher( hasher );
        EasyMock.verify( hasher );
    }
}
