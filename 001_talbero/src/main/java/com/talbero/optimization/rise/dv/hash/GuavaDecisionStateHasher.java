/*
 * Adapts a Guava HashFunction to DecisionStateHasher by forwarding each write to a Guava Hasher.
 * Array writes put their elements one at a time. hash() takes the result and swaps in a new Hasher
 * from the same function.
 */
package com.talbero.optimization.rise.dv.hash;

import com.google.common.hash.HashFunction;

import java.nio.charset.Charset;

public class GuavaDecisionStateHasher extends AbstractDecisionStateHasher {
  private final HashFunction _hashFunction;
  /**
   * Replaced on every hash() call, since a Guava Hasher must not be used after hash().
   */
  private com.google.common.hash.Hasher _hasher;

  public GuavaDecisionStateHasher(HashFunction inFunction) {
    _hashFunction = inFunction;
    // The first Hasher is made here, so construction calls newHasher once; the mock tests expect
    // exactly that.
    _hasher = inFunction.newHasher();
  }

  @Override
  public void writeByte(byte inValue) {
    _hasher.putByte(inValue);
  }

  @Override
  public void writeChar(char inValue) {
    _hasher.putChar(inValue);
  }

  @Override
  public void writeShort(short inValue) {
    _hasher.putShort(inValue);
  }

  @Override
  public void writeInt(int inValue) {
    _hasher.putInt(inValue);
  }

  @Override
  public void writeFloat(float inValue) { _hasher.putFloat(inValue); }

  @Override
  public void writeDouble(double inValue) {
    _hasher.putDouble(inValue);
  }

  @Override
  public void writeBoolean(boolean inValue) {
    _hasher.putBoolean(inValue);
  }

  @Override
  public void writeByteArray(byte[] inValue) {
    _hasher.putBytes(inValue);
  }

  @Override
  public void writeIntArray(int[] inValue) {
    for (int i : inValue) {
      _hasher.putInt(i);
    }
  }

  @Override
  public void writeFloatArray(float[] inValue) {
    for (float f : inValue) {
      _hasher.putFloat(f);
    }
  }

  @Override
  public void writeDoubleArray(double[] inValue) {
    for (double d : inValue) {
      _hasher.putDouble(d);
    }
  }

  @Override
  public void writeBooleanArray(boolean[] inValue) {
    for (boolean b : inValue) {
      _hasher.putBoolean(b);
    }
  }

  @Override
  public void writeLong(long inValue) {
    _hasher.putLong(inValue);
  }

  @Override
  public void writeLongArray(long[] inValue) {
    // Each long is put in turn and no length is written, so an empty array adds nothing.
    for (long v : inValue) {
      _hasher.putLong(v);
    }
  }

  @Override
  public void writeUnencodedChars(CharSequence inCharSequence) {
    _hasher.putUnencodedChars(inCharSequence);
  }

  @Override
  public void writeString(CharSequence inCharSequence, Charset inCharset) {
    _hasher.putString(inCharSequence, inCharset);
  }

  @Override
  public void writeDelimiter() {
    // The delimiter is a true boolean, the same input that writeBoolean(true) gives.
    _hasher.putBoolean(true);
  }

  @Override
  public HashCode hash() {
    // The result wraps Guava's hash code; the next writes go to the fresh Hasher created below.
    HashCode c = HashCode.createFromGuava(_hasher.hash());
    _hasher = _hashFunction.newHasher();
    return c;
  }
}
