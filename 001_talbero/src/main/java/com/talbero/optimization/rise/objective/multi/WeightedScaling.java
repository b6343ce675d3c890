/*
 * Scales a value by a fixed weight by wrapping another `Scaling`: `applyAsDouble` multiplies the
 * inner result by the weight. The factory avoids a wrapper in two cases: weight 0 gives a
 * `ZeroScaling` for the same measure, and weight 1 gives back the input unchanged.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.measure.Scaling;
import com.talbero.optimization.rise.objective.measure.ZeroScaling;

/**
 * A scaling that will be a weighted portion of another scaling
 */
public class WeightedScaling implements Scaling {

  /**
   * Package-private so tests can check the wrapped scaling and the weight.
   */
  final Scaling _scaling;
  final double _weight;

  /**
   * Factory method that returns a specialized Scaling if possible
   */
  public static Scaling create(Scaling inScaling, double inWeight) {
    // Exact comparisons: a weight such as 1e-12 still gets a `WeightedScaling`.
    if (inWeight == 0) {
      return new ZeroScaling(inScaling.getMeasure());
    } else if (inWeight == 1) {
      return inScaling;
    } else {
      return new WeightedScaling(inScaling, inWeight);
    }
  }

  public WeightedScaling(Scaling inScaling, double inWeight) {
    _scaling = inScaling;
    _weight = inWeight;
  }

  @Override
  public Measure getMeasure() {
    return _scaling.getMeasure();
  }

  @Override
  public double applyAsDouble(double inValue) {
    // For example, a weight of 12 and an inner result of 3.5 give 42.
    return _weight * _scaling.applyAsDouble(inValue);
  }

  @Override
  public String toString() {
    return "WeightedScaling{" +
        "_weight=" + _weight +
        ", _scaling=" + _scaling +
        '}';
  }
}
