package com.talbero.optimization.rise.dv.hash;

import com.talbero.optimization.rise.dv.DecisionState;

import java.nio.charset.Charset;

/**
 * Hashes the values of a DecisionState. Each variable writes its values through the write
 * methods; {@link #hash()} returns the hash of everything written.
 */
public interface DecisionStateHasher {
    /**
     * Calculates the state's hash and sets it on the state.
     */
    void assignHash(DecisionState inState);

    HashCode calculateHash(DecisionState inState);

    void setSalt(byte[] inSalt);

    void writeByte(byte inValue);

    void writeChar(char inValue);

    void writeShort(short inValue);

    void writeInt(int inValue);

    void writeLong(long inValue);

    void writeFloat(float inValue);

    void writeDouble(double inValue);

    void writeBoolean(boolean inValue);

    void writeByteArray(byte[] inValue);

    void writeIntArray(int[] inValue);

    void writeLongArray(long[] inValue);

    void writeFloatArray(float[] inValue);

    void writeDoubleArray(double[] inValue);

    void writeBooleanArray(boolean[] inValue);

    void writeUnencodedChars(CharSequence inCharSequence);

    void writeString(CharSequence inCharSequence, Charset inCharset);

    /**
     * Marks the end of one variable's values.
     */
    void writeDelimiter();

    HashCode hash();
}
