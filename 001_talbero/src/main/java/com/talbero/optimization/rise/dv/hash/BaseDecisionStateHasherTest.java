/*
 * Shared contract tests for DecisionStateHasher implementations. Each test writes small inputs,
 * collects the resulting hash codes in a set and counts the distinct entries. The checks rely on
 * hash() resetting the hasher, so every hash covers only the writes made since the previous call.
 */
package com.talbero.optimization.rise.dv.hash;

import com.google.common.collect.Sets;

import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public abstract class BaseDecisionStateHasherTest {

  /**
   * Subclasses supply the implementation under test; each test calls this once and reuses the same
   * instance across several hash() calls.
   */
  protected abstract DecisionStateHasher createHasher();

  @Test
  public void testHashReset() {
    Set<HashCode> set = Sets.newHashSet();
    DecisionStateHasher hasher = createHasher();

    hasher.writeByte((byte) 0);
    set.add(hasher.hash());

    // The same single zero byte is written again after a hash() call. If state carried over, the
    // input would be two zeros and the set would grow; assertFalse passes only because add returns
    // false for a duplicate.
    hasher.writeByte((byte) 0);
    assertFalse(set.add(hasher.hash()));
  }

  @Test
  public void testWriteByte() throws Exception {
    DecisionStateHasher hasher = createHasher();
    Set<HashCode> set = Sets.newHashSet();;

    hasher.writeByte((byte) 0);
    set.add(hasher.hash());

    hasher.writeByte((byte) 1);
    set.add(hasher.hash());

    // The third input is 0 then 1 together, which must differ from each single value, giving three
    // distinct codes.
    hasher.writeByte((byte) 0);
    hasher.writeByte((byte) 1);
    set.add(hasher.hash());

    assertEquals(3, set.size());
  }

  @Test
  public void testWriteChar() throws Exception {
    DecisionStateHasher hasher = createHasher();
    Set<HashCode> set = Sets.newHashSet();;

    hasher.writeChar((char) 0);
    set.add(hasher.hash());

    hasher.writeChar((char) 1);
    set.add(hasher.hash());

    hasher.writeChar((char) 0);
    hasher.writeChar((char) 1);
    set.add(hasher.hash());

    assertEquals(3, set.size());
  }

  @Test
  public void testWriteShort() throws Exception {
    DecisionStateHasher hasher = createHasher();
    Set<HashCode> set = Sets.newHashSet();;

    hasher.writeShort((short) 0);
    set.add(hasher.hash());

    hasher.writeShort((short) 1);
    set.add(hasher.hash());

    hasher.writeShort((short) 0);
    hasher.writeShort((short) 1);
    set.add(hasher.hash());

    assertEquals(3, set.size());
  }

  @Test
  public void testWriteInt() throws Exception {
    DecisionStateHasher hasher = createHasher();
    Set<HashCode> set = Sets.newHashSet();;

    hasher.writeInt(0);
    set.add(hasher.hash());

    hasher.writeInt(1);
    set.add(hasher.hash());

    hasher.writeInt(0);
    hasher.writeInt(1);
    set.add(hasher.hash());

    assertEquals(3, set.size());
  }

  @Test
  public void testWriteFloat() throws Exception {
    DecisionStateHasher hasher = createHasher();
    Set<HashCode> set = Sets.newHashSet();;

    hasher.writeFloat(0f);
    set.add(hasher.hash());

    hasher.writeFloat(1f);
    set.add(hasher.hash());

    hasher.writeFloat(0f);
    hasher.writeFloat(1f);
    set.add(hasher.hash());

    assertEquals(3, set.size());
  }

  @Test
  public void testWriteDouble() throws Exception {
    DecisionStateHasher hasher = createHasher();
    Set<HashCode> set = Sets.newHashSet();;

    hasher.writeDouble(0d);
    set.add(hasher.hash());

    hasher.writeDouble(1d);
    set.add(hasher.hash());

    hasher.writeDouble(0d);
    hasher.writeDouble(1d);
    set.add(hasher.hash());

    assertEquals(3, set.size());
  }

  @Test
  public void testWriteBoolean() throws Exception {
    DecisionStateHasher hasher = createHasher();
    Set<HashCode> set = Sets.newHashSet();;

    // false and true must contribute different input, or the first two hashes would collide and
    // the count would drop to two.
    hasher.writeBoolean(false);
    set.add(hasher.hash());

    hasher.writeBoolean(true);
    set.add(hasher.hash());

    hasher.writeBoolean(false);
    hasher.writeBoolean(true);
    set.add(hasher.hash());

    assertEquals(3, set.size());
  }

  @Test
  public void testWriteLong() throws Exception {
    DecisionStateHasher hasher = createHasher();
    Set<HashCode> set = Sets.newHashSet();;

    hasher.writeLong(0L);
    set.add(hasher.hash());

    hasher.writeLong(1L);
    set.add(hasher.hash());

    hasher.writeLong(0L);
    hasher.writeLong(1L);
    set.add(hasher.hash());

    assertEquals(3, set.size());
  }

  @Test
  public void testWriteUnencodedChars() throws Exception {
    DecisionStateHasher hasher = createHasher();
    Set<HashCode> set = Sets.newHashSet();;

    hasher.writeUnencodedChars("string");
    set.add(hasher.hash());

    hasher.writeUnencodedChars("STRING");
    set.add(hasher.hash());

    // Splitting the text across two calls adds no separator, so "st" then "ring" hashes like
    // "string"; only the upper-case input differs, hence two distinct codes.
    hasher.writeUnencodedChars("st");
    hasher.writeUnencodedChars("ring");
    set.add(hasher.hash());

    assertEquals(2, set.size());
  }

  @Test
  public void testWriteDelimiter() throws Exception {
    DecisionStateHasher hasher = createHasher();
    Set<HashCode> set = Sets.newHashSet();;

    // The hash of no input at all is the first entry. One delimiter and two delimiters must each
    // give a new code, so delimiters are not ignored.
    set.add(hasher.hash());

    hasher.writeDelimiter();
    set.add(hasher.hash());

    hasher.writeDelimiter();
    hasher.writeDelimiter();
    set.add(hasher.hash());

    assertEquals(3, set.size());
  }
}
