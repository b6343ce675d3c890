/*
 * Runs the shared hasher tests against an MD5-backed DigestDecisionStateHasher. It also checks
 * each write method against a plain MessageDigest that is fed the expected bytes directly. Random
 * values are written one per trial, and after each comparison both sides are restarted, so every
 * trial hashes a single value.
 */
package com.talbero.optimization.rise.dv.hash;

import com.google.common.base.Throwables;
import com.google.common.hash.Hashing;
import com.google.common.primitives.Chars;
import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;
import com.google.common.primitives.Shorts;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DigestDecisionStateHasherTest extends BaseDecisionStateHasherTest {

  private static final int TRIALS = 100;
  /**
   * Unseeded, so each run checks different values.
   */
  private static final Random RANDOM = new Random();

  @Override
  protected DecisionStateHasher createHasher() {
    return new DigestDecisionStateHasher(getDigest());
  }

  protected MessageDigest getDigest() {
    try {
      return MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // The checked exception is rethrown unchecked via Throwables.propagate, so callers need not
      // declare it.
      throw Throwables.propagate(e);
    }
  }

  @Test
  public void testWriteBooleanVerify() {
    MessageDigest md = getDigest();
    DecisionStateHasher hasher = createHasher();

    // The reference digest gets the FALSE byte directly; the hasher must produce the same output
    // from writeBoolean(false).
    md.update(DigestDecisionStateHasher.FALSE);
    hasher.writeBoolean(false);
    assertSameHash(md, hasher);

    md.update(DigestDecisionStateHasher.TRUE);
    hasher.writeBoolean(true);
    assertSameHash(md, hasher);
  }

  @Test
  public void testWriteByteVerify() {
    MessageDigest md = getDigest();
    DecisionStateHasher hasher = createHasher();

    for (int i = 0; i < TRIALS; i++) {
      byte b = (byte) RANDOM.nextInt();
      md.update(b);
      hasher.writeByte(b);
      assertSameHash(md, hasher);
    }
  }

  @Test
  public void testWriteShortVerify() {
    MessageDigest md = getDigest();
    DecisionStateHasher hasher = createHasher();

    for (int i = 0; i < TRIALS; i++) {
      short s = (short) RANDOM.nextInt();
      // Shorts.toByteArray gives two big-endian bytes, the order in which the hasher's buffer
      // writes them.
      md.update(Shorts.toByteArray(s));
      hasher.writeShort(s);
      assertSameHash(md, hasher);
    }
  }

  @Test
  public void testWriteCharVerify() {
    MessageDigest md = getDigest();
    DecisionStateHasher hasher = createHasher();

    for (int i = 0; i < TRIALS; i++) {
      char c = (char) RANDOM.nextInt();
      // Chars.toByteArray likewise puts the high byte first.
      md.update(Chars.toByteArray(c));
      hasher.writeChar(c);
      assertSameHash(md, hasher);
    }
  }

  @Test
  public void testWriteIntVerify() {
    MessageDigest md = getDigest();
    DecisionStateHasher hasher = createHasher();

    for (int i = 0; i < TRIALS; i++) {
      int p = RANDOM.nextInt();
      md.update(Ints.toByteArray(p));
      hasher.writeInt(p);
      assertSameHash(md, hasher);
    }
  }

  @Test
  public void testWriteFloatVerify() {
    MessageDigest md = getDigest();
    DecisionStateHasher hasher = createHasher();

    for (int i = 0; i < TRIALS; i++) {
      float f = RANDOM.nextFloat();
      // The expected input is the float's raw bits as four big-endian bytes.
      md.update(Ints.toByteArray(Float.floatToRawIntBits(f)));
      hasher.writeFloat(f);
      assertSameHash(md, hasher);
    }
  }

  @Test
  public void testWriteDoubleVerify() {
    MessageDigest md = getDigest();
    DecisionStateHasher hasher = createHasher();

    for (int i = 0; i < TRIALS; i++) {
      double d = RANDOM.nextDouble();
      // Doubles expect eight big-endian bytes of their raw bits.
      md.update(Longs.toByteArray(Double.doubleToRawLongBits(d)));
      hasher.writeDouble(d);
      assertSameHash(md, hasher);
    }
  }

  @Test
  public void testWriteLongVerify() {
    MessageDigest md = getDigest();
    DecisionStateHasher hasher = createHasher();

    for (int i = 0; i < TRIALS; i++) {
      long l = RANDOM.nextLong();
      md.update(Longs.toByteArray(l));
      hasher.writeLong(l);
      assertSameHash(md, hasher);
    }
  }

  @Test
  public void testWriteStringVerify() {
    String s = "test this string";
    // Guava's MD5 of the string in the default charset is the reference. Both sides encode with
    // the same charset, so writeString must equal hashing those bytes with nothing added.
    HashCode h1 = HashCode.createFromGuava(Hashing.md5().hashString(s, Charset.defaultCharset()));
    DecisionStateHasher hasher = createHasher();
    hasher.writeString(s, Charset.defaultCharset());
    HashCode h2 = hasher.hash();
    assertEquals(h1, h2);
  }

  private void assertSameHash(MessageDigest inDigest, DecisionStateHasher inHasher) {
    // Both sides are finished and then restarted, the hasher by hash() and the reference by
    // reset() below, so the next trial starts from empty input.
    HashCode h1 = HashCode.createFromBytes(inDigest.digest());
    HashCode h2 = inHasher.hash();
    assertEquals(h1, h2);
    inDigest.reset();
  }
}
