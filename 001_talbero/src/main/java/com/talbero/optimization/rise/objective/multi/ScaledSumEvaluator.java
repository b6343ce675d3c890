package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.soln.Solution;

/**
 * A multi-value objective evaluator that produces a weighted sum as it's aggregate value. The evaluation
 * consists of two parts: evaluation of the individual measures, and the computation of a weighted sum.
 * This class relies on a measure-based base class to carry out the former, and caches retrieved
 * scalings for the latter.
 *
 */
public class ScaledSumEvaluator extends MultiValueObjectiveEvaluator {

  /**
   * Cache scalings in primitive array form, accessible by scoring index.
   */
  protected final IndexedScaling[] _scalings;

  /**
   * Construct a new evaluator.
   *
   * @param inParts parts for the objective that will be using this evaluator.
   */
  public ScaledSumEvaluator(MultiValueObjectiveParts inParts) {
    super(inParts);
    // Read once here, so parts must hold every scaling before this evaluator is constructed.
    _scalings = inParts.getScalings();
  }

  /**
   * In addition to the base class scoring, evaluate an scaled sum score.
   *
   * @param inSolution solution to evaluate.
   * @param inScore    recycled score to populate.
   */
  @Override
  public void evaluate(Solution inSolution, MultiValueObjectiveScore inScore) {

    // The base class fills _scores first; the sum below reads them.
    super.evaluate(inSolution, inScore);

    //compute scaled sum.
    inScore._aggregate = scaledSum(inScore._scores);
  }

  //mapped scaling.
  protected double scaledSum(double[] inScores) {
    double sum = 0.0d;
    // Each scaling reads the score at its own index. With no scalings the aggregate is 0.0.
    for (IndexedScaling s : _scalings) {
      sum += s._scaling.applyAsDouble(inScores[s._index]);
    }
    return sum;
  }
}
