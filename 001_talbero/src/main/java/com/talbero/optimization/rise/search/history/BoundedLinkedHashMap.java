/*
 * Insertion-ordered map that drops its oldest entry whenever an insert grows it past the size
 * limit.
 */
package com.talbero.optimization.rise.search.history;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoundedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
  private final int _sizeLimit;

  public BoundedLinkedHashMap(
      final int inInitCapacity,
      final float inLoadFactor,
      final int inSizeLimit
  ) {
    super(inInitCapacity, inLoadFactor);
    _sizeLimit = inSizeLimit;
  }

  @Override
  protected boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
    // LinkedHashMap calls this after each insert. With a limit of 2, a third new key makes the
    // size 3 and removes the first key.
    return size() > _sizeLimit;
  }

  @Override
  public BoundedLinkedHashMap clone() {
    return (BoundedLinkedHashMap) super.clone();
  }
}
