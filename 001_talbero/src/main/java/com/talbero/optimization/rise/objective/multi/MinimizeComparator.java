package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.ObjectiveScore;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator that compares scores for purposes of minimization of a specific index value.
 */
class MinimizeComparator implements Comparator<ObjectiveScore>, Serializable {

  private final int _index;

  /**
   * Creates a new comparator to minimize the score value at a specific index.
   *
   * @param inIndex the index value.
   */
  MinimizeComparator(int inIndex) {
    // The index is not checked; a negative value is passed to getScore unchanged.
    _index = inIndex;
  }


  @Override
  public int compare(ObjectiveScore s1, ObjectiveScore s2) {
    // Ascending order, so the smaller value ranks first; NaN ranks after every number.
    return Double.compare(s1.getScore(_index), s2.getScore(_index));
  }

  @Override
  public String toString() {
    return "MinimizeComparator{" +
            "_index=" + _index +
            '}';
  }
}
