package com.talbero.optimization.rise.objective.multi;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.Constraint;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A binding of a {@linkplain com.talbero.optimization.rise.objective.measure.Constraint} to a particular index of a
 * {@linkplain com.talbero.optimization.rise.objective.ObjectiveScore}.
 */
public class IndexedConstraint implements Comparator<ObjectiveScore>, Serializable {

  /**
   * The constraint that is wrapped here.
   */
  protected final Constraint _constraint;

  /**
   * The objective score array index value where this constraint looks for its value to test, and to compare.
   */
  protected final int _index;

  /**
   * Constructor to create a new {@code IndexedConstraint} around an existing constraint and a value array index.
   *
   * @param inConstraint the constraint to wrap here.
   * @param inIndex      the index in score arrays where this constraint accesses the associated measure's value(s).
   *
   * @throws NullPointerException     if the {@code inConstraint} value is {@code null}.
   * @throws IllegalArgumentException if the {@code inIndex} value is negative.
   */
  public IndexedConstraint(Constraint inConstraint, int inIndex) {
    // The index is checked before the null check, so a null constraint with a negative index
    // throws IllegalArgumentException.
    Preconditions.checkArgument(inIndex >= 0);
    _constraint = Preconditions.checkNotNull(inConstraint);
    _index = inIndex;
  }

  @Override
  public int compare(ObjectiveScore inScoreOne, ObjectiveScore inScoreTwo) {
    // The sign comes from the constraint's own compare of the two values at _index. No bound is
    // checked here; getScore gets _index as is.
    return _constraint.compare(inScoreOne.getScore(_index), inScoreTwo.getScore(_index));
  }

  @Override
  public String toString() {
    return "IndexedConstraint{" +
            "_constraint=" + _constraint +
            ", _index=" + _index +
            '}';
  }
}
