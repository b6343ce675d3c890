package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.ObjectiveScore;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator that compares scores for purposes of maximization of a specific index value.
 */
class MaximizeComparator implements Comparator<ObjectiveScore>, Serializable {

  private final int _index;

  /**
   * Creates a new comparator to maximize the score value at a specific index.
   *
   * @param inIndex the index value.
   */
  MaximizeComparator(int inIndex) {
    // The index is not checked; a negative value is passed to getScore unchanged.
    _index = inIndex;
  }


  @Override
  public int compare(ObjectiveScore inScoreOne, ObjectiveScore inScoreTwo) {
    // Arguments are swapped so the larger value ranks first: 9.0 against 8.0 gives a negative
    // result.
    return Double.compare(inScoreTwo.getScore(_index), inScoreOne.getScore(_index));
  }

  @Override
  public String toString() {
    return "MaximizeComparator{" +
            "_index=" + _index +
            '}';
  }
}
