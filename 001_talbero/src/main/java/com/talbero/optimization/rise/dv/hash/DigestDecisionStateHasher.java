/*
 * Feeds primitive values into a java.security.MessageDigest as big-endian bytes and turns the
 * finished digest into a HashCode. Multi-byte values pass through one reusable 8-byte buffer.
 * hash() completes the digest and resets it for the next state.
 */
package com.talbero.optimization.rise.dv.hash;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class DigestDecisionStateHasher extends AbstractDecisionStateHasher {
  /**
   * Single bytes used for booleans. writeDelimiter also emits TRUE, so a delimiter feeds the same
   * byte as writeBoolean(true).
   */
  static final byte TRUE = (byte) 0x1;
  static final byte FALSE = (byte) 0x0;

  private final MessageDigest _messageDigest;

  /**
   * Scratch space sized for a long. Each buffer method fills only its leading bytes and digests
   * just those, so leftovers from wider writes are never read.
   */
  private final byte[] _buffer = new byte[8];

  public DigestDecisionStateHasher(MessageDigest inMessageDigest) {
    _messageDigest = inMessageDigest;
  }

  // Big-endian encoding of primitives into the shared buffer before digesting
  private void bufferLong(long inLong) {
    // Example: 0x0102030405060708L lands as bytes 01 02 03 04 05 06 07 08, most significant first.
    _buffer[7] = (byte)(int)inLong;
    _buffer[6] = (byte)(int)(inLong >> 8);
    _buffer[5] = (byte)(int)(inLong >> 16);
    _buffer[4] = (byte)(int)(inLong >> 24);
    _buffer[3] = (byte)(int)(inLong >> 32);
    _buffer[2] = (byte)(int)(inLong >> 40);
    _buffer[1] = (byte)(int)(inLong >> 48);
    _buffer[0] = (byte)(int)(inLong >> 56);
    drainBuffer(8);
  }

  private void bufferInt(int inInt) {
    _buffer[3] = (byte)inInt;
    _buffer[2] = (byte)(inInt >> 8);
    _buffer[1] = (byte)(inInt >> 16);
    _buffer[0] = (byte)(inInt >> 24);
    drainBuffer(4);
  }

  private void bufferShort(short inShort) {
    _buffer[1] = (byte)inShort;
    _buffer[0] = (byte)(inShort >> 8);
    drainBuffer(2);
  }


  private void bufferChar(char inChar) {
    _buffer[1] = (byte)inChar;
    _buffer[0] = (byte)(inChar >> 8);
    drainBuffer(2);
  }

  /**
   * Raw bits are used, so distinct NaN bit patterns hash differently and -0.0 differs from 0.0.
   */
  private void bufferDouble(double inDouble) { bufferLong(Double.doubleToRawLongBits(inDouble)); }

  private void bufferFloat(float inFloat) { bufferInt(Float.floatToRawIntBits(inFloat)); }

  private void drainBuffer(int inBytes) {
    _messageDigest.update(_buffer, 0, inBytes);
  }

  @Override
  public void writeUnencodedChars(CharSequence inCharSequence) {
    int len = inCharSequence.length();
    // Each char becomes two bytes with no length or terminator, so split calls concatenate into
    // the same input as a single call.
    for (int i = 0; i < len; i++) {
      bufferChar(inCharSequence.charAt(i));
    }
  }

  @Override
  public void writeString(CharSequence inCharSequence, Charset inCharset) {
    // Bytes follow the given charset and carry no length prefix.
    writeByteArray(inCharSequence.toString().getBytes(inCharset));
  }

  @Override
  public void writeChar(char inValue) {
    bufferChar(inValue);
  }

  @Override
  public void writeShort(short inValue) {
    bufferShort(inValue);
  }

  @Override
  public void writeByte(byte inValue) {
    _messageDigest.update(inValue);
  }

  @Override
  public void writeInt(int inValue) {
    bufferInt(inValue);
  }

  @Override
  public void writeFloat(float inValue) { bufferFloat(inValue); }

  @Override
  public void writeDouble(double inValue) {
    bufferDouble(inValue);
  }

  @Override
  public void writeBoolean(boolean inValue) {
    _messageDigest.update(inValue ? TRUE : FALSE);
  }

  @Override
  public void writeByteArray(byte[] inValue) {
    _messageDigest.update(inValue);
  }

  @Override
  public void writeIntArray(int[] inValue) {
    for (int i : inValue) {
      bufferInt(i);
    }
  }

  @Override
  public void writeFloatArray(float[] inValue) {
    for (float f : inValue) {
      bufferFloat(f);
    }
  }

  @Override
  public void writeDoubleArray(double[] inValue) {
    for (double d : inValue) {
      bufferDouble(d);
    }
  }

  @Override
  public void writeBooleanArray(boolean[] inValue) {
    for (boolean b : inValue) {
      writeBoolean(b);
    }
  }

  @Override
  public void writeLong(long inValue) { bufferLong(inValue); }

  @Override
  public void writeLongArray(long[] inValue) {
    for (long l : inValue) {
      bufferLong(l);
    }
  }

  @Override
  public void writeDelimiter() {
    _messageDigest.update(TRUE);
  }

  @Override
  public HashCode hash() {
    // digest() finishes the hash; the reset afterwards leaves the digest empty, so the next writes
    // start a new hash.
    byte[] bytes = _messageDigest.digest();
    HashCode hc = new HashCode(bytes);
    _messageDigest.reset();
    return hc;
  }
}
