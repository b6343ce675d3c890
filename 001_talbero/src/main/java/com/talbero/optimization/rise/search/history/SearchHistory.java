package com.talbero.optimization.rise.search.history;

import com.talbero.optimization.rise.dv.hash.HashCode;

/**
 * Remembers the solutions a search has accepted (visited) or evaluated (explored), by hash code.
 */
public interface SearchHistory {
  boolean isVisited(HashCode inHashCode);

  boolean isExplored(HashCode inHashCode);

  /**
   * @return true if the hash code was already visited
   */
  boolean markVisited(HashCode inHashCode);

  /**
   * @return true if the hash code was already explored or visited
   */
  boolean markExplored(HashCode inHashCode);
}
