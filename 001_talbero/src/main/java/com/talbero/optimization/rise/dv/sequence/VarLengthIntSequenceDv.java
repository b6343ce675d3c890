/*
 * Holds an integer sequence in a fixed-capacity array, where only the first _curLength slots are
 * live and values are expected to lie in 0..capacity-1. Alongside it, a flag array indexed by
 * value marks which values are absent. insert, remove, add and clear update both the sequence and
 * the flags, while swap and shift only reorder the live slots. Cloning and copyValueOf carry both
 * arrays over, whereas hashing and deepEquals look only at the live prefix. checkState verifies
 * that every value is either in the sequence exactly once or marked absent, never both.
 */
package com.talbero.optimization.rise.dv.sequence;

import com.talbero.optimization.rise.dv.DecisionVariable;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;

import java.io.Serializable;
import java.util.Arrays;

/**
 * <p>
 * Implementation of {@link DecisionVariable} that models a sequence of integers(0-based).
 * </p>
 * <p>
 * The set of integers that are used in the sequence is not fixed. If a number is missing from the set, that number is
 * considered <i>absent</i>.
 * </p>
 */
public class VarLengthIntSequenceDv implements DecisionVariable, Serializable, IntSequence {

    /**
     * An empty sequence: length 0, with every value from 0 to inMaxLength-1 marked absent.
     */
    public static VarLengthIntSequenceDv createEmpty(int inMaxLength) {
        VarLengthIntSequenceDv dv = new VarLengthIntSequenceDv(inMaxLength);
        Arrays.fill(dv._absent, true);
        return dv;
    }

    /**
     * A full sequence 0, 1, ..., inMaxLength-1 in order. The absent flags keep their default of
     * false, so no value is absent.
     */
    public static VarLengthIntSequenceDv createFull(int inMaxLength) {
        VarLengthIntSequenceDv dv = new VarLengthIntSequenceDv(inMaxLength);
        for (int i = 0; i < inMaxLength; i++) {
            dv._sequence[i] = i;
        }
        dv._curLength = inMaxLength;
        return dv;
    }

    /**
     * Current length of the sequence.
     */
    protected int _curLength;

    /**
     * Preallocated sequence data structure.
     * <p>Its length is equal to the specified max length of this instance.</p>
     */
    protected final int[] _sequence;

    /**
     * Marks which elements are absent in the sequence.
     */
    protected final boolean[] _absent;

    /**
     * Leaves every absent flag false, so each factory must bring the flags into line with the
     * contents.
     */
    private VarLengthIntSequenceDv(int inMaxLength) {
        _sequence = new int[inMaxLength];
        _absent = new boolean[inMaxLength];
        _curLength = 0;
    }

    /**
     * Constructor used by clone methods.
     *
     * @param inSequence the sequence field.
     * @param inAbsent   the absent field.
     * @param inCurLength the current length.
     */
    VarLengthIntSequenceDv(int[] inSequence, boolean[] inAbsent, int inCurLength) {
        // Only the live prefix is copied. The new array keeps the full capacity, and slots past
        // _curLength stay zero.
        _curLength = inCurLength;
        _sequence = new int[inSequence.length];
        System.arraycopy(inSequence, 0, _sequence, 0, _curLength);
        _absent = Arrays.copyOf(inAbsent, inAbsent.length);
    }

    /**
     * Only the upper bound is tested here; a negative index is left to the later array access.
     */
    private void checkIndex(int inIndex) {
        if (inIndex >= _curLength) {
            throw new IndexOutOfBoundsException("index exceeds current length: " + inIndex + " >= " + _curLength);
        }
    }

    /**
     * A position equal to _curLength is allowed and means appending at the end.
     */
    private void checkInsert(int inPos) {
        if (inPos > _curLength) {
            throw new IndexOutOfBoundsException("invalid position: " + inPos + " > " + _curLength);
        }
    }

    @Override
    public int[] getSequence() {
        return _sequence;
    }

    @Override
    public boolean[] getAbsent() {
        return _absent;
    }


    @Override
    public int getLength() {
        return _curLength;
    }

    @Override
    public int getAbsentCount() {
        // Relies on every value being either live or absent, so absent count equals capacity minus
        // length. For example, capacity 10 and length 7 give 3.
        return _sequence.length - _curLength;
    }

    @Override
    public boolean isAbsent(int inElem) {
        return _absent[inElem];
    }

    /**
     * Walks the flags in ascending value order and counts inIndex down at each absent value,
     * returning the inIndex-th absent value. For example, with absent values {1, 4, 6} and inIndex
     * 1, it returns 4.
     */
    public int getAbsentElement(int inIndex) {
        if (inIndex < 0 || inIndex >= getAbsentCount()) throw new IndexOutOfBoundsException();
        for (int e = 0; e < _absent.length; e++) {
            if (isAbsent(e)) {
                if (inIndex-- == 0) {
                    return e;
                }
            }
        }
        // Reached only if the absent flags and _curLength disagree about how many values are
        // absent.
        throw new IllegalStateException("cannt locate absent element: " + inIndex);
    }

    @Override
    public int indexOf(int inElem) {
        // An absent value cannot be in the live prefix, so the flag lets it skip the linear scan.
        if (_absent[inElem]) return -1;

        for (int i = 0; i < _curLength; i++) {
            if (_sequence[i] == inElem) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int remove(int inIndex) {
        checkIndex(inIndex);

        int elem = _sequence[inIndex];
        // Counts the entries after the removed one. For example, at length 5, removing index 1
        // shifts the entries at indices 2..4 down to 1..3.
        int numMoved = _curLength - inIndex - 1;
        _absent[elem] = true;
        if (numMoved > 0)
            System.arraycopy(_sequence, inIndex + 1, _sequence, inIndex,
                    numMoved);
        _curLength -= 1;
        return elem;
    }

    @Override
    public void insert(int inPos, int inElement) {
        checkInsert(inPos);
        _absent[inElement] = false;
        // Shifts the entries from inPos onward one slot right; at inPos == _curLength nothing
        // moves. A free slot must exist, so _curLength must be below capacity.
        System.arraycopy(_sequence, inPos, _sequence, inPos + 1, _curLength - inPos);
        _sequence[inPos] = inElement;
        _curLength++;
    }

    @Override
    public void swap(int inIndexOne, int inIndexTwo) {
        checkIndex(inIndexOne);
        checkIndex(inIndexTwo);

        int parking = _sequence[inIndexTwo];
        _sequence[inIndexTwo] = _sequence[inIndexOne];
        _sequence[inIndexOne] = parking;
    }

    @Override
    public void shift(int inFromIndex, int inToIndex) {
        checkIndex(inFromIndex);
        checkIndex(inToIndex);

        // Moving forward: with [a,b,c,d], shift(0,2) slides b and c left and then places a, giving
        // [b,c,a,d]. The else branch handles shift(2,0), giving [c,a,b,d]. shift(to, from) undoes
        // shift(from, to).
        if (inFromIndex < inToIndex) {
            int moved = _sequence[inFromIndex];
            System.arraycopy(_sequence, inFromIndex + 1, _sequence, inFromIndex, inToIndex - inFromIndex);
            _sequence[inToIndex] = moved;
        } else {
            int moved = _sequence[inFromIndex];
            System.arraycopy(_sequence, inToIndex, _sequence, inToIndex + 1, inFromIndex - inToIndex);
            _sequence[inToIndex] = moved;
        }
    }

    @Override
    public int elemAt(int inIndex) {
        checkIndex(inIndex);
        return _sequence[inIndex];
    }

    @Override
    public int elemLeft(int inIndex) {
        checkIndex(inIndex);

        // Neighbours wrap around, so the left of index 0 is the last live element.
        return inIndex == 0 ? _sequence[_curLength - 1] : _sequence[inIndex - 1];
    }

    @Override
    public int elemRight(int inIndex) {
        // The post-increment checks the original index, and inIndex then names the right
        // neighbour. At the last index it wraps to element 0; for example, at length 4, index 3
        // yields the element at 0.
        checkIndex(inIndex++);
        return inIndex < _curLength ? _sequence[inIndex] : _sequence[0];
    }

    @Override
    public void add(int inElem) {
        // Passing _curLength itself never fails this check, so capacity is enforced only by the
        // array write.
        checkInsert(_curLength);
        _sequence[_curLength++] = inElem;
        _absent[inElem] = false;
    }

    @Override
    public int lastElem() {
        // Reads without a check, so the sequence must not be empty.
        return _sequence[_curLength - 1];
    }

    @Override
    public void clear() {
        // Leaves the stale array contents in place; once the length is zero, marking every value
        // absent is enough to empty the sequence.
        if (_curLength != 0) {
            _curLength = 0;
            Arrays.fill(_absent, true);
        }
    }

    @Override
    public void copyValueOf(DecisionVariable inOther) {
        // Copies into this instance's existing arrays, so the other sequence's length must fit
        // this capacity and its flag array must be at least as long.
        VarLengthIntSequenceDv dv = (VarLengthIntSequenceDv) inOther;

        _curLength = dv._curLength;
        System.arraycopy(dv._sequence, 0, _sequence, 0, _curLength);
        System.arraycopy(dv._absent, 0, _absent, 0, _absent.length);
    }

    @Override
    public void writeToHasher(DecisionStateHasher inHasher) {
        // Only the live values are hashed, in order. Stale slots therefore never affect the hash,
        // and the absent flags follow from the contents.
        for (int i = 0; i < _curLength; i++) {
            inHasher.writeInt(_sequence[i]);
        }
    }

    @Override
    public VarLengthIntSequenceDv safeClone() {
        return new VarLengthIntSequenceDv(_sequence, _absent, _curLength);
    }

    @Override
    public boolean deepEquals(DecisionVariable inOther) {
        if (this == inOther) return true;
        if (inOther == null || getClass() != inOther.getClass()) return false;

        VarLengthIntSequenceDv that = (VarLengthIntSequenceDv) inOther;
        // Compares only the length and the live values; the absent flags and the slots past the
        // length are ignored.
        if (_curLength != that._curLength) return false;
        int[] arr = that._sequence;

        for (int i = 0; i < _curLength; i++) {
            if (this._sequence[i] != arr[i]) return false;
        }

        return true;
    }

    @Override
    public void checkState() {
        // Works on a copy of the flags and sets each live value's flag as it goes. A value already
        // flagged, whether absent or a duplicate, throws at once. Any flag still false afterward
        // is a value that is neither live nor absent.
        boolean[] copy = Arrays.copyOf(_absent, _absent.length);

        for (int i = 0; i < _curLength; i++) {
            int elem = _sequence[i];
            if (copy[elem]) {
                throw new IllegalStateException("integer is present in sequence but marked absent: " + elem);
            } else {
                copy[elem] = true;
            }
        }

        if (anyFalse(copy)) {
            throw new IllegalStateException("some integers are missing from the sequence");
        }

    }

    /**
     * Returns true as soon as it finds a false entry; an empty array yields false.
     */
    static boolean anyFalse(boolean[] inArr) {
        for (boolean b : inArr) {
            if (!b) {
                return true;
            }
        }
        return false;
    }
}
