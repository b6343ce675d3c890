package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.ObjectiveScore;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator which iterates through a set of {@linkplain IndexedConstraint} instances and bases the comparison on
 * them. The first non-zero constraint comparison determines the result.
 */
public class MultiConstraintComparator implements Comparator<ObjectiveScore>, Serializable {

  private final IndexedConstraint[] _constraints;

  /**
   * Constructor which wraps an array of {@linkplain IndexedConstraint} objects.
   *
   * @param inConstraints the collection of constraints to use as criteria in this comparator.
   */
  public MultiConstraintComparator(IndexedConstraint[] inConstraints) {
    // The caller's array is kept without copying, so later changes to it change this comparator's
    // criteria.
    _constraints = inConstraints;
  }

  @Override
  public int compare(ObjectiveScore inScoreOne, ObjectiveScore inScoreTwo) {
    // return the result of the first non-zero comparison, if there is one,
    // else return zero
    for (IndexedConstraint c : _constraints) {
      // Same rule as IndexedConstraint.compare, applied in array order. An empty array makes every
      // pair compare equal.
      int compare = c._constraint.compare(inScoreOne.getScore(c._index), inScoreTwo.getScore(c._index));
      if (compare != 0) {
        return compare;
      }
    }
    return 0;
  }
}
