package com.talbero.optimization.rise.objective.multi;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.Scaling;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A binding of a {@linkplain com.talbero.optimization.rise.objective.measure.Scaling} to a particular index of a
 * {@linkplain com.talbero.optimization.rise.objective.ObjectiveScore}.
 */
public class IndexedScaling implements Comparator<ObjectiveScore>, Serializable {

  /**
   * Both fields are fixed at construction, so the scaling and the slot it reads never change.
   */
  protected final Scaling _scaling;
  protected final int _index;

  /**
   * Constructor which wraps an existing {@linkplain com.talbero.optimization.rise.objective.measure.Scaling}
   * instance and binds it to a particular index of an
   * {@linkplain com.talbero.optimization.rise.objective.ObjectiveScore}.
   *
   * @param inScaling the scaling instance to wrap.
   * @param inIndex   the index to use for bindings.
   *
   * @throws NullPointerException     if the {@code inScaling} object is {@code null}.
   * @throws IllegalArgumentException if the {@code inIndex} value is negative.
   */
  public IndexedScaling(Scaling inScaling, int inIndex) {
    // Same order as in IndexedConstraint: a negative index is reported before a null scaling.
    Preconditions.checkArgument(inIndex >= 0);
    _scaling = Preconditions.checkNotNull(inScaling);
    _index = inIndex;
  }

  @Override
  public int compare(ObjectiveScore inScoreOne, ObjectiveScore inScoreTwo) {
    // Ascending order of the scaled values. Double.compare ranks NaN above every number and -0.0
    // below 0.0.
    return Double.compare(_scaling.applyAsDouble(inScoreOne.getScore(_index)), _scaling.applyAsDouble(inScoreTwo.getScore(_index)));
  }

  @Override
  public String toString() {
    return "IndexedScaling{" +
            "_scaling=" + _scaling +
            ", _index=" + _index +
            '}';
  }
}
