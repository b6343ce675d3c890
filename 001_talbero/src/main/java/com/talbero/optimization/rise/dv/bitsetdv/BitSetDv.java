package com.talbero.optimization.rise.dv.bitsetdv;

import com.carrotsearch.hppc.BitSet;
import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.dv.DecisionVariable;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Decision variable implementation that simply wraps a {@link BitSet}.
 */
public class BitSetDv extends BitSet implements DecisionVariable, Serializable {

    /**
     * Capacity in bits; checkState requires that no bit at or above this index is set.
     */
    int _maxLength;

    public BitSetDv(final int inMaxLength) {
        super(inMaxLength);
        _maxLength = inMaxLength;
    }

    public int getMaxLength() {
        return _maxLength;
    }

    /**
     * Copies the value of the specified decision variable into this one.
     */
    public void copyValueOf(final DecisionVariable inOther) {
        final BitSetDv other = (BitSetDv) inOther;
        // Both variables must have the same capacity; a mismatch throws rather than copying a
        // differently sized value.
        if (other._maxLength != _maxLength) {
            throw new IllegalStateException();
        }
        // Copies all of the other's words, then takes its word count so both report the same
        // length.
        System.arraycopy(other.bits, 0, bits, 0, other.bits.length);
        wlen = other.wlen;
    }

    /**
     * Write value of all the data held by this decision variable to the specified hasher.  The
     * data must be written in the same order and with the same set of calls whenever this method
     * is invoked.
     */
    public void writeToHasher(final DecisionStateHasher inHasher) {
        // Capacity is written before the words, so two variables with equal bits but different
        // capacities hash differently.
        inHasher.writeInt(_maxLength);
        inHasher.writeLongArray(bits);
    }

    /**
     * Returns a deep copy of this decision variable. All data must be copied to prevent modifying
     * or accessing state concurrently.
     */
    public BitSetDv safeClone() {
        // Delegates to clone; see clone for the copy behavior.
        return clone();
    }

    /**
     * Returns true iff the specified decision variable has the same all the other decision
     * variable's data, not leaving a single byte out.
     */
    public boolean deepEquals(final DecisionVariable inOther) {
        // Same rule as equals: exact class, equal bits and equal capacity.
        return equals(inOther);
    }

    @Override
    public boolean equals(final Object inOther) {
        if (this == inOther) {
            return true;
        }
        // Requires the exact class, so a plain BitSet with the same bits is never equal.
        if (inOther == null || getClass() != inOther.getClass()) {
            return false;
        }

        if (!super.equals(inOther)) {
            return false;
        }

        final BitSetDv bitSetDv = (BitSetDv) inOther;

        // Bits alone are not enough; capacity must match too, in keeping with writeToHasher.
        if (_maxLength != bitSetDv._maxLength) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes capacity into the hash so hashCode stays consistent with equals.
        result = 31 * result + _maxLength;
        return result;
    }

    /**
     * Throws an exception if this decision variable appears to be
     * in an inconsistent state.
     */
    public void checkState() {
        // nextSetBit returns -1 when no bit at or beyond _maxLength is set, which is the required
        // state.
        Preconditions.checkState(nextSetBit(_maxLength) == -1);
    }

    public BitSetDv clone() {
        return (BitSetDv) super.clone();
    }

    /**
     * Writes the array length, each word, then wlen and _maxLength; readObject must read them back
     * in exactly this order.
     */
    private void writeObject(ObjectOutputStream inStream) throws IOException {
        inStream.writeInt(bits.length);
        for (long i : bits) {
            inStream.writeLong(i);
        }
        inStream.writeInt(wlen);
        inStream.writeInt(_maxLength);
    }

    private void readObject(ObjectInputStream inStream) throws IOException {
        int n = inStream.readInt();
        // The array is sized from the stored length, so it matches the written one.
        bits = new long[n];
        for (int i = 0; i < n; i++) {
            bits[i] = inStream.readLong();
        }
        wlen = inStream.readInt();
        _maxLength = inStream.readInt();
    }
}
