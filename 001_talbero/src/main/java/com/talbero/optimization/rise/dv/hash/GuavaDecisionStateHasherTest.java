/*
 * Runs the shared hasher tests on a murmur3_128-backed GuavaDecisionStateHasher. It then uses
 * EasyMock to check that each primitive write forwards the same value to exactly one matching
 * Guava Hasher call. Each mock test records expectations, switches to replay, performs one write
 * and verifies.
 */
package com.talbero.optimization.rise.dv.hash;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;

public class GuavaDecisionStateHasherTest extends BaseDecisionStateHasherTest {
  @Override
  protected DecisionStateHasher createHasher() {
    // Uses a real function for the base-class tests, which compare actual hash codes.
    return new GuavaDecisionStateHasher(Hashing.murmur3_128());
  }

  /**
   * Overload that lets tests inject a mocked HashFunction, whose newHasher result becomes the
   * Hasher under test.
   */
  protected DecisionStateHasher createHasher(HashFunction inFunction) {
    return new GuavaDecisionStateHasher(inFunction);
  }

  @Test
  public void testWriteBooleanVerify() {
    // Both are default EasyMock mocks, so any call not recorded below fails the test.
    HashFunction hashFunction = createMock(HashFunction.class);
    com.google.common.hash.Hasher hasher = createMock(com.google.common.hash.Hasher.class);

    // Recorded once because the constructor asks for the first Hasher; a second newHasher call
    // would be unexpected.
    expect(hashFunction.newHasher()).andReturn(hasher);
    // putBoolean returns the Hasher for chaining, so the expectation must supply a return value.
    expect(hasher.putBoolean(true)).andReturn(hasher);
    // Replay ends recording; calls made after this are checked against the expectations.
    replay(hashFunction, hasher);

    // Constructing the hasher here triggers the recorded newHasher call.
    DecisionStateHasher h = createHasher(hashFunction);

    h.writeBoolean(true);
    // verify fails if any recorded call, including newHasher, did not happen.
    verify(hashFunction, hasher);
  }

  @Test
  public void testWriteByteVerify() {
    HashFunction hashFunction = createMock(HashFunction.class);
    com.google.common.hash.Hasher hasher = createMock(com.google.common.hash.Hasher.class);

    expect(hashFunction.newHasher()).andReturn(hasher);
    // Byte zero must reach putByte unchanged; arguments are matched by equality, so a different
    // value fails.
    expect(hasher.putByte((byte) 0)).andReturn(hasher);
    replay(hashFunction, hasher);

    DecisionStateHasher h = createHasher(hashFunction);

    h.writeByte((byte) 0);
    verify(hashFunction, hasher);
  }

  @Test
  public void testWriteShortVerify() {
    HashFunction hashFunction = createMock(HashFunction.class);
    com.google.common.hash.Hasher hasher = createMock(com.google.common.hash.Hasher.class);

    expect(hashFunction.newHasher()).andReturn(hasher);
    expect(hasher.putShort((short) 0)).andReturn(hasher);
    replay(hashFunction, hasher);

    DecisionStateHasher h = createHasher(hashFunction);

    h.writeShort((short) 0);
    verify(hashFunction, hasher);
  }

  @Test
  public void testWriteCharVerify() {
    HashFunction hashFunction = createMock(HashFunction.class);
    com.google.common.hash.Hasher hasher = createMock(com.google.common.hash.Hasher.class);

    expect(hashFunction.newHasher()).andReturn(hasher);
    expect(hasher.putChar((char) 0)).andReturn(hasher);
    replay(hashFunction, hasher);

    DecisionStateHasher h = createHasher(hashFunction);

    h.writeChar((char) 0);
    verify(hashFunction, hasher);
  }

  @Test
  public void testWriteIntVerify() {
    HashFunction hashFunction = createMock(HashFunction.class);
    com.google.common.hash.Hasher hasher = createMock(com.google.common.hash.Hasher.class);

    expect(hashFunction.newHasher()).andReturn(hasher);
    expect(hasher.putInt(0)).andReturn(hasher);
    replay(hashFunction, hasher);

    DecisionStateHasher h = createHasher(hashFunction);

    h.writeInt(0);
    verify(hashFunction, hasher);
  }

  @Test
  public void testWriteFloatVerify() {
    HashFunction hashFunction = createMock(HashFunction.class);
    com.google.common.hash.Hasher hasher = createMock(com.google.common.hash.Hasher.class);

    expect(hashFunction.newHasher()).andReturn(hasher);
    // The float expectation is matched by equality on the boxed value, so 0f must pass through as
    // 0f.
    expect(hasher.putFloat(0f)).andReturn(hasher);
    replay(hashFunction, hasher);

    DecisionStateHasher h = createHasher(hashFunction);

    h.writeFloat(0f);
    verify(hashFunction, hasher);
  }

  @Test
  public void testWriteDoubleVerify() {
    HashFunction hashFunction = createMock(HashFunction.class);
    com.google.common.hash.Hasher hasher = createMock(com.google.common.hash.Hasher.class);

    expect(hashFunction.newHasher()).andReturn(hasher);
    expect(hasher.putDouble(0d)).andReturn(hasher);
    replay(hashFunction, hasher);

    DecisionStateHasher h = createHasher(hashFunction);

    h.writeDouble(0d);
    verify(hashFunction, hasher);
  }

  @Test
  public void testWriteLongVerify() {
    HashFunction hashFunction = createMock(HashFunction.class);
    com.google.common.hash.Hasher hasher = createMock(com.google.common.hash.Hasher.class);

    expect(hashFunction.newHasher()).andReturn(hasher);
    // Long zero goes to putLong. As in every test here, hash() is never called, so only the single
    // put is expected.
    expect(hasher.putLong(0L)).andReturn(hasher);
    replay(hashFunction, hasher);

    DecisionStateHasher h = createHasher(hashFunction);

    h.writeLong(0L);
    verify(hashFunction, hasher);
  }
}
