package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.objective.ObjectiveEvaluator;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.soln.Solution;

import java.io.Serializable;

/**
 * A multi-value objective evaluator represents the objective in a multi-objective solution instance.
 */
public class MultiValueObjectiveEvaluator extends AbstractAppComponent implements ObjectiveEvaluator<MultiValueObjectiveScore>, Serializable {

  protected final IndexedConstraint[] _constraints;
  protected final Measure[] _measures;

  /**
   * Creates a new evaluator from the given description of its internal components, which notably includes the list of
   * {@linkplain com.talbero.optimization.rise.objective.measure.Measure} objects to be evaluated, and any
   * {@linkplain IndexedConstraint} objects that will serve to check the solution feasibility during the evaluation.
   *
   * @param inParts the parts object from which this evaluator internals are built.
   */
  public MultiValueObjectiveEvaluator(MultiValueObjectiveParts inParts) {
    // getMeasures and getConstraints return new arrays, so measures or constraints added to the
    // parts later do not reach this evaluator.
    _measures = inParts.getMeasures();
    _constraints = inParts.getConstraints();
  }


  @Override
  public MultiValueObjectiveScore createScore() {
    // One slot per measure. Every constraint's index is within this length because addConstraint
    // registers the constraint's measure.
    return new MultiValueObjectiveScore(_measures.length);
  }

  @Override
  public void evaluate(Solution inSolution, MultiValueObjectiveScore inScore) {
    // assume feasible until a constraint fails
    inScore._feasible = true;

    // calculate each measure and store it in the score array at its index
    double[] target = inScore._scores;
    // All measures are computed before any constraint is tested, so an infeasible score still
    // carries every value.
    for (int i = 0; i < _measures.length; i++) {
      target[i] = _measures[i].evaluate(inSolution);
    }

    // Constraints are tested in registration order and testing stops at the first failure; later
    // constraints are never called.
    for (IndexedConstraint c : _constraints) {
      if (!c._constraint.test(target[c._index])) {
        inScore._feasible = false;
        return;
      }
    }
  }
}
