/*
 * Unit tests for VarLengthIntSequenceDv, a fixed-capacity array of distinct ints that holds a
 * variable-length ordered prefix plus per-value absence flags. Most tests build an identity
 * sequence through createDv, change it with remove, insert, swap, shift or add, then check the
 * positions, the length and the _absent flags. Several tests write _curLength or the arrays
 * directly to reach states the public methods would not produce. These include a shorter length
 * with stale flags, duplicates, and wrong flags. Such states are used to check the bounds
 * exceptions and checkState.
 */
package com.talbero.optimization.rise.dv.sequence;

import com.google.common.primitives.Booleans;
import com.google.common.primitives.Ints;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;

import java.util.Collections;
import java.util.List;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class VarLengthIntSequenceDvTest {

    /**
     *
     * @param inLength length of the variable length decision variable
     * @return variable length decision variable with inLength elements
     */
    protected VarLengthIntSequenceDv createDv(int inLength){
        // Yields the identity sequence 0..inLength-1 with no flags set, which the positional
        // assertions in the tests below rely on.
        return VarLengthIntSequenceDv.createFull(inLength);
    }

    /**
     *
     * @param inLength number of elements in the sequence
     * @return a sequence of length inLength randomly shuffled
     * and with values between 0 and inLength - 1.
     */
    protected VarLengthIntSequenceDv random(int inLength){
        VarLengthIntSequenceDv dv = createDv(inLength);
        // Ints.asList returns a fixed-size list backed by the array, so shuffling it permutes
        // dv._sequence in place and the flags stay consistent.
        List<Integer> list = Ints.asList(dv._sequence);
        Collections.shuffle(list);
        return dv;
    }

    @Test
    public void testCreateFull(){
        VarLengthIntSequenceDv dv = VarLengthIntSequenceDv.createFull(2);
        Assert.assertEquals(2, dv.getLength());
        Assert.assertEquals(0, dv.elemAt(0));
        Assert.assertEquals(1, dv.elemAt(1));
        // A full sequence has every value present, so no absence flag may be set.
        Assert.assertEquals(0, Booleans.countTrue(dv._absent));
    }

    @Test
    public void testCreateEmpty(){
        VarLengthIntSequenceDv dv = VarLengthIntSequenceDv.createEmpty(2);
        Assert.assertEquals(0, dv.getLength());
        // The array keeps its full capacity even though the length is zero; capacity and length
        // are tracked separately.
        Assert.assertEquals(2, dv._sequence.length);
        Assert.assertEquals(2, Booleans.countTrue(dv._absent));
    }

    @Test
    public void testCopyConstructor(){

        int[] sequence = VarLengthIntSequenceDv.createFull(10).getSequence();

        boolean[] absent = new boolean[10];
        // Only value 9 is flagged, although five positions will lie past the length, so the test
        // can see whether flags are kept as passed or recomputed.
        absent[9] = true; //one element absent

        VarLengthIntSequenceDv dv = new VarLengthIntSequenceDv(sequence, absent, 5);
        // The constructor must copy both arrays, so later changes to the caller's arrays cannot
        // reach the new object.
        Assert.assertNotSame(sequence, dv._sequence);
        Assert.assertNotSame(absent, dv._absent);

        Assert.assertEquals(10, dv._sequence.length);
        Assert.assertEquals(10, dv._absent.length);
        Assert.assertEquals(5, dv._curLength);
        Assert.assertEquals(4, dv._sequence[4]);
        // Position 5 held 5 in the input but is expected to read 0, the int default, so only the
        // first _curLength entries are carried over.
        Assert.assertEquals(0, dv._sequence[5]);
        // One flag, the same one that was passed in, so the constructor does not derive flags from
        // the length.
        Assert.assertEquals(1, Booleans.countTrue(dv._absent));
    }

    @Test
    public void testGetSequence(){
        VarLengthIntSequenceDv dv = createDv(3);
        // getSequence hands out the internal array itself, so writes to the result change the
        // object.
        Assert.assertSame(dv._sequence, dv.getSequence());
    }

    @Test
    public void testGetLength(){
        VarLengthIntSequenceDv dv = createDv(3);

        Assert.assertEquals(3, dv.getLength());
        dv._curLength = 2;

        Assert.assertEquals(2, dv.getLength());
    }

    @Test
    public void testGetAbsentCount(){
        VarLengthIntSequenceDv dv = createDv(3);
        Assert.assertEquals(0, dv.getAbsentCount());
        dv._curLength = 2;

        // No flag was set when the length was lowered, yet the count is 1 (3 - 2), so the count
        // follows the capacity and the length rather than the flags.
        Assert.assertEquals(1, dv.getAbsentCount());
    }

    @Test
    public void testIndexOf(){

        VarLengthIntSequenceDv dv = createDv(3);
        for(int i = 0; i < dv.getLength(); i++)
            Assert.assertEquals(i, dv.indexOf(i));

        // Reverses the order to [2, 1, 0]; indexOf must then give 2 - i for value i, which shows
        // it maps a value to its position.
        dv._sequence[0] = 2;
        dv._sequence[1] = 1;
        dv._sequence[2] = 0;

        for(int i = 0; i < dv.getLength(); i++)
            Assert.assertEquals(2 - i, dv.indexOf(i));
    }

    @Test
    public void testIndexOfAbsent(){
        VarLengthIntSequenceDv dv = createDv(3);

        dv.remove(2); //should be removed from the sequence now
        Assert.assertEquals(-1, dv.indexOf(2));
    }

    @Test
    public void testRemove(){

        VarLengthIntSequenceDv dv = createDv(5);

        // remove takes a position and returns the value found there; the later flags are looked up
        // by that value.
        Assert.assertEquals(4, dv.remove(4)); //removing from the right end
        Assert.assertEquals(4, dv.getLength());
        Assert.assertTrue(dv.isAbsent(4));

        Assert.assertEquals(2, dv.remove(2)); //in the middle
        Assert.assertEquals(3, dv.getLength());
        Assert.assertTrue(dv.isAbsent(2));

        // After the earlier removals the sequence is [0, 1, 3], so position 2 now holds 3; the
        // remaining values close ranks in their original order.
        Assert.assertEquals(3, dv.remove(2));
        Assert.assertEquals(2, dv.getLength());
        Assert.assertTrue(dv.isAbsent(3));

        Assert.assertEquals(0, dv.remove(0)); //now one element remaining
        Assert.assertEquals(1, dv.getLength());
        Assert.assertTrue(dv.isAbsent(0));

        Assert.assertEquals(1, dv.remove(0)); //last element
        Assert.assertEquals(0, dv.getLength());
        Assert.assertTrue(dv.isAbsent(1));

        Assert.assertEquals(5, Booleans.countTrue(dv._absent)); //all elements are absent
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testRemoveIndexOutOfBounds(){
        VarLengthIntSequenceDv dv = createDv(5);
        // Capacity is still 5, but positions at or past the length of 4 must be rejected.
        dv._curLength = 4;
        dv.remove(4); //should produce exception here
    }

    @Test
    public void testInsertLeftEnd(){
        VarLengthIntSequenceDv dv = createDv(3);

        // Removing position 2 leaves [0, 1]; inserting at 0 must shift both right to give [2, 0,
        // 1].
        int e = dv.remove(2);
        dv.insert(0, e);

        Assert.assertEquals(e, dv.elemAt(0));
        Assert.assertEquals(0, dv.elemAt(1));
        Assert.assertEquals(1, dv.elemAt(2));
        Assert.assertEquals(3, dv.getLength());
        Assert.assertFalse(dv.isAbsent(e));
    }

    @Test
    public void testInsertRightEnd(){
        VarLengthIntSequenceDv dv = createDv(3);

        int e = dv.remove(0);
        // After removing 0 the sequence is [1, 2]; inserting at position 2, equal to the length,
        // appends, giving [1, 2, 0].
        dv.insert(2, e);

        Assert.assertEquals(e, dv.elemAt(2));
        Assert.assertEquals(1, dv.elemAt(0));
        Assert.assertEquals(2, dv.elemAt(1));
        Assert.assertEquals(3, dv.getLength());
        Assert.assertFalse(dv.isAbsent(e));
    }

    @Test
    public void testInsertSizeTwo(){
        VarLengthIntSequenceDv dv = createDv(2);

        int e = dv.remove(0);
        // Same append-at-length case on the smallest sequence that has two positions: [1] becomes
        // [1, 0].
        dv.insert(1, e);

        Assert.assertEquals(1, dv.elemAt(0));
        Assert.assertEquals(0, dv.elemAt(1));
    }

    @Test
    public void testInsertMiddle(){
        VarLengthIntSequenceDv dv = createDv(5);
        dv.remove(3);
        // Removing value 3 and putting it back at position 3 must restore the identity order
        // exactly.
        dv.insert(3, 3);

        for(int i = 0; i < dv.getLength(); i++)
            Assert.assertEquals(i, dv.elemAt(i));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testInsertIndexOutOfBounds(){
        VarLengthIntSequenceDv dv = createDv(5);
        // With length 3, position 3 would be an append; position 4 is one past that and must
        // throw.
        dv._curLength = 3;
        dv.insert(4, 3); //should produce exception
    }

    @Test
    public void testSwap(){
        VarLengthIntSequenceDv dv = createDv(5);

        // Positions 0 and 4 are the two ends, so both boundary slots are exchanged.
        dv.swap(0, 4);
        Assert.assertEquals(5, dv.getLength());
        Assert.assertEquals(4, dv.elemAt(0));
        Assert.assertEquals(0, dv.elemAt(4));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testSwapIndexOneOutOfBounds(){
        VarLengthIntSequenceDv dv = createDv(5);
        dv._curLength = 4;
        dv.swap(4, 0); //should produce exception, 4'th element (position) is removed
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testSwapIndexTwoOutOfBounds(){
        VarLengthIntSequenceDv dv = createDv(5);
        dv._curLength = 4;
        dv.swap(0, 4); //should produce exception, 4'th element (position) is removed
    }

    @Test
    public void testShift(){
        VarLengthIntSequenceDv dv = createDv(5);
        VarLengthIntSequenceDv control = createDv(5);

        //go through all indexes and check if the move has been performed
        //by other means (shift control's element from one index to another)
        for(int i = 0; i < 5; i++)
            for(int j = 0; j < 5; j++){
                // Both objects keep their state across iterations, so each of the 20 moves starts
                // from the order left by the previous move, not from the identity.
                if(i == j) continue; //no shift

                dv.shift(i, j);
                // A remove followed by an insert at the target position is the reference result
                // that shift must reproduce.
                int e = control.remove(i);
                control.insert(j, e);
                Assert.assertTrue(control.deepEquals(dv));
            }
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testShiftIndexOneOutOfBounds(){
        VarLengthIntSequenceDv dv = createDv(5);
        dv._curLength = 4;
        dv.shift(4, 0); //should produce exception, 4'th element (position) is removed
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testShiftIndexTwoOutOfBounds(){
        VarLengthIntSequenceDv dv = createDv(5);
        dv._curLength = 4;
        dv.shift(0, 4); //should produce exception, 4'th element (position) is removed
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testElemAtIndexOutOfBounds(){
        VarLengthIntSequenceDv dv = createDv(5);
        dv._curLength = 4;
        dv.elemAt(4); //should produce exception, 4'th element is removed
    }

    @Test
    public void testElemLeft(){
        VarLengthIntSequenceDv dv = createDv(5);

        // elemLeft takes a position and returns the value at the previous position, wrapping from
        // position 0 to the last position.
        Assert.assertEquals(4, dv.elemLeft(0)); //circular sequence, left of 0 is 4
        Assert.assertEquals(0, dv.elemLeft(1));
        Assert.assertEquals(3, dv.elemLeft(4));

        dv.remove(4); //code should still work when an element is removed

        // With length 4, wrapping from position 0 goes to position 3, not to the removed slot at
        // 4.
        Assert.assertEquals(3, dv.elemLeft(0));
        Assert.assertEquals(2, dv.elemLeft(3));
    }

    @Test
    public void testElemLeftWhenZeroIsNotFirstElement(){
        VarLengthIntSequenceDv dv = createDv(5);
        // Gives [1, 0, 2, 3, 4]; the expected 1 is the value at position 0, which confirms the
        // argument is a position and not a value.
        dv.swap(0, 1); //0 is no longer at position 0
        Assert.assertEquals(1, dv.elemLeft(1));
    }

    @Test
    public void testElemRightWhenZeroIsNotFirstElement(){
        VarLengthIntSequenceDv dv = createDv(5);
        dv.swap(0, 1); //0 is no longer at position 0
        // Position 4 is last, so its right neighbour wraps to position 0, which now holds 1.
        Assert.assertEquals(1, dv.elemRight(4));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testElemLeftIndexOutOfBounds(){
        VarLengthIntSequenceDv dv = createDv(5);
        dv._curLength = 4;
        dv.elemLeft(4); //should produce exception, 4'th element is removed
    }

    @Test
    public void testElemRight(){
        VarLengthIntSequenceDv dv = createDv(5);

        Assert.assertEquals(1, dv.elemRight(0));
        Assert.assertEquals(4, dv.elemRight(3));
        // The right neighbour of the last position wraps to position 0.
        Assert.assertEquals(0, dv.elemRight(4)); //circular sequence

        dv.remove(4);

        // After the removal position 3 is last, so wrapping must use the current length.
        Assert.assertEquals(0, dv.elemRight(3)); //circular
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testElemRightIndexOutOfBounds(){
        VarLengthIntSequenceDv dv = createDv(5);
        dv._curLength = 4;
        dv.elemRight(4); //should produce exception, 4'th element is removed
    }

    @Test
    public void testCopyValueOf(){
        VarLengthIntSequenceDv source = createDv(5);
        VarLengthIntSequenceDv target = createDv(5);

        target.copyValueOf(source);
        // copyValueOf must fill the target's own arrays instead of sharing the source's.
        Assert.assertNotSame(source._sequence, target._sequence);
        Assert.assertNotSame(source._absent, target._absent);

        source.swap(0, 4);
        // The source becomes [4, 1, 2, 0] with value 3 flagged, a state that differs from the
        // target's in both order and flags.
        source.remove(3);

        target.copyValueOf(source);
        Assert.assertTrue(source.deepEquals(target));
    }

    @Test
    public void testWriteToHasher(){
        DecisionStateHasher hasher = EasyMock.createMock(DecisionStateHasher.class);
        hasher.writeInt(EasyMock.anyInt());
        // The mock fails on any call beyond the four recorded, so only the four positions within
        // the length may be written; the fifth array slot must not be.
        EasyMock.expectLastCall().times(4);

        // Switches the mock from recording expectations to checking calls; verify then confirms
        // all four calls happened.
        EasyMock.replay(hasher);

        VarLengthIntSequenceDv source = createDv(5);
        source._curLength = 4;
        source.writeToHasher(hasher);

        EasyMock.verify(hasher);
    }

    @Test
    public void testSafeClone(){
        VarLengthIntSequenceDv source = random(5);
        // The shuffled values past the new length differ from the identity, so deepEquals is
        // tested on a state whose tail is not trivial.
        source._curLength = 4; //swapped values outside length

        VarLengthIntSequenceDv clone = source.safeClone();
        Assert.assertNotSame(source, clone);
        Assert.assertNotSame(source._sequence, clone._sequence);
        Assert.assertNotSame(source._absent, clone._absent);
        Assert.assertTrue(source.deepEquals(clone));
    }

    @Test(expected = IllegalStateException.class)
    public void testMissingElement(){
        VarLengthIntSequenceDv dv = createDv(3);
        // Gives [0, 1, 1]: value 1 appears twice and 2 is missing while not flagged, so checkState
        // must reject it.
        dv._sequence[2] = 1;
        dv.checkState();//should fail as 1 occurs twice, 2 is absent from the sequence
    }

    @Test(expected = IllegalStateException.class)
    public void testIncorrectAbsence(){
        VarLengthIntSequenceDv dv = createDv(3);
        // Value 2 is still in the sequence yet flagged absent, a mismatch checkState must detect.
        dv._absent[2] = true;
        dv.checkState(); //should catch that 2 is not absent
    }

    @Test
    public void testAdd() {
        VarLengthIntSequenceDv dv = VarLengthIntSequenceDv.createEmpty(3);

        // add appends after the current last position and clears the value's flag; adding 2 then 1
        // gives [2, 1].
        dv.add(2);
        Assert.assertEquals(1, dv.getLength());
        Assert.assertFalse(dv.isAbsent(2));
        Assert.assertEquals(0, dv.indexOf(2));

        dv.add(1);
        Assert.assertEquals(2, dv.getLength());
        Assert.assertEquals(0, dv.indexOf(2));
        Assert.assertEquals(1, dv.indexOf(1));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testAddOutOfBounds(){
        VarLengthIntSequenceDv dv = VarLengthIntSequenceDv.createEmpty(2);
        dv.add(0);
        dv.add(1);
        // Capacity 2 is already full after two adds, so the third must throw.
        dv.add(2);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void testAddLargeElement(){
        VarLengthIntSequenceDv dv = VarLengthIntSequenceDv.createEmpty(2);
        // Values must stay below the capacity; 3 cannot be stored in an object of capacity 2.
        dv.add(3);
    }

    @Test
    public void testLastElem(){
        VarLengthIntSequenceDv dv = VarLengthIntSequenceDv.createEmpty(3);
        dv.add(2);
        // lastElem returns the value at position length - 1, here the only value added.
        Assert.assertEquals(2, dv.lastElem());
    }

    @Test
    public void testClear(){
        VarLengthIntSequenceDv dv = createDv(3);
        Assert.assertEquals(3, dv._curLength);
        dv.clear();
        Assert.assertEquals(0, dv._curLength);
        // clear resets the length and flags every value absent, leaving the array itself at
        // capacity 3.
        Assert.assertEquals(3, Booleans.countTrue(dv._absent));
    }
}
