/*
 * Holds the result of evaluating a multi-measure objective: one raw value per component measure,
 * an aggregate that getScore() returns, and a feasibility flag. The fields are package-visible, so
 * evaluators in this package, such as ScaledSumEvaluator, write _scores and _aggregate directly.
 * safeClone gives each copy its own scores array.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.AbstractObjectiveScore;

import java.util.Arrays;

/**
 * Score for a multi-attribute objective.
 *
 */
public class MultiValueObjectiveScore extends AbstractObjectiveScore {

  /**
   * Starts true, and nothing in this class changes it.
   */
  boolean _feasible = true;
  /**
   * Has one slot per component measure and is sized at construction, so getScore(int) throws
   * ArrayIndexOutOfBoundsException outside 0..inSize-1.
   */
  double[] _scores;
  /**
   * Stays 0.0 until an evaluator sets it.
   */
  double _aggregate;

  /**
   * Create a new instance of MultiValueObjectiveScore.
   *
   * @param inSize number of component measures.
   */
  public MultiValueObjectiveScore(int inSize) {
    _scores = new double[inSize];
  }

  @Override
  public double getScore() {
    return _aggregate;
  }

  @Override
  public double getScore(int inIndex) {
    return _scores[inIndex];
  }

  @Override
  public boolean isFeasible() {
    return _feasible;
  }

  @Override
  public MultiValueObjectiveScore safeClone() {

    try {

      MultiValueObjectiveScore clone = (MultiValueObjectiveScore) super.clone();

      // super.clone() copies fields shallowly, so without this the clone and the original would
      // share one array, and a later evaluation into either would change both.
      clone._scores = Arrays.copyOf(_scores, _scores.length);

      return clone;

    } catch (CloneNotSupportedException e) {

      // Turns the checked exception into an unchecked error, so callers of safeClone need no
      // catch.
      throw new InternalError(e);
    }
  }

  @Override
  public String toString() {
    return "MultiScore{" +
        "_feasible=" + _feasible +
        ", _scores=" + Arrays.toString(_scores) +
        ", _aggregate=" + _aggregate +
        '}';
  }
}
