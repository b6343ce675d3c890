package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.Constraint;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.measure.Scaling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is used to configure and construct a multi-value objective structure.
 */
public class MultiValueObjectiveParts {

  private static final Logger LOGGER = Logger.getLogger(MultiValueObjectiveParts.class);

  /**
   * The search criteria which will be evaluated to determine solution fitness.
   */
  private final List<Measure> _measures = new ArrayList<Measure>();

  /**
   * Constraints on the searches which will limit the set of valid solutions.
   */
  private final List<IndexedConstraint> _constraints = new ArrayList<IndexedConstraint>();


  /**
   * Scaling values which are used to adjust measure values after the measure is calculated.
   */
  private final List<IndexedScaling> _scalings = new ArrayList<IndexedScaling>();

  /**
   * Adds the given measure to the set of things to evaluate in the solution, unless an equal measure is already
   * registered.
   *
   * @param inMeasure the measure to add to the problem.
   */
  public void addMeasure(Measure inMeasure) {
    // The index is dropped; callers that need the slot use innerAddMeasure.
    innerAddMeasure(inMeasure);
  }

  /**
   * Locates a matching measure, if available, or adds the measure.
   *
   * @param inMeasure the measure to locate or register.
   *
   * @return the index where an equal measure was found; or the index where the new measure is added.
   */
  @SuppressWarnings("UnusedReturnValue")
  int innerAddMeasure(Measure inMeasure) {
    // Equal measures share a slot, so constraints, scalings and comparators on the same measure
    // read the same value.
    int offset = indexOf(inMeasure);
    if (offset < 0) {
      // The list only grows, so an index handed out here stays valid; the next new measure gets
      // the current size, e.g. 2 after two measures.
      offset = _measures.size();
      _measures.add(inMeasure);
    }
    return offset;
  }

  /**
   * Registers a constraint with this evaluator. The constraint must be registered in order to affect the feasibility
   * of a solution's search values. The constraints which are active/used are those which are registered with the
   * evaluator. Internally, constraints are captured in terms of a measure index and a constraint to be applied to
   * that value at that index. Because of this, the same measure is involved in the evaluation, regardless of how many
   * constraints are applied to it.
   *
   * @param inConstraint the constraint to register with this evaluator.
   *
   * @return the registered value that is internally part of this evaluator. This can be used to perform searches and
   * access scores, via its associated search index value.
   *
   * @throws NullPointerException if the {@code inConstraint} value is {@code null}.
   */
  public IndexedConstraint addConstraint(Constraint inConstraint) {
    // A null constraint throws NullPointerException here, before anything is registered.
    int index = innerAddMeasure(inConstraint.getMeasure());
    IndexedConstraint constraint = new IndexedConstraint(inConstraint, index);
    // The order of registration is the order in which the evaluator tests constraints.
    _constraints.add(constraint);
    LOGGER.debug("added constraint: " + constraint);
    return constraint;
  }

  public IndexedScaling addScaling(Scaling inScaling) {
    // As with constraints, a null scaling throws here before anything is registered.
    int index = innerAddMeasure(inScaling.getMeasure());
    IndexedScaling scaling = new IndexedScaling(inScaling, index);
    _scalings.add(scaling);
    LOGGER.debug("added scaling: " + scaling);
    return scaling;
  }

  /**
   * Locates the index where the given measure instance is known to this evaluator.
   *
   * @param inMeasure the measure to locate.
   *
   * @return the index at which it is found; or -1 if it is not found.
   */
  int indexOf(Measure inMeasure) {
    return _measures.indexOf(inMeasure);
  }

  /**
   * Generates a comparator that minimizes a particular measure. The measure is added to the list of metrics that
   * are examined in the solution score metadata, so it can be compared against other scores.
   *
   * @param inMeasure the measure to minimize.
   *
   * @return a comparator which will minimize the measure.
   */
  public Comparator<ObjectiveScore> minimize(Measure inMeasure) {
    // Minimizing or maximizing an already registered measure reuses its slot and adds none.
    int index = innerAddMeasure(inMeasure);
    return new MinimizeComparator(index);
  }

  /**
   * Generates a comparator which maximizes a particular measure. The measure is added to the list of metrics that
   * are examined in the solution score metadata, so it can be compared against other scores.
   *
   * @param inMeasure the measure to maximize.
   *
   * @return a comparator which will maximize the measure.
   */
  public Comparator<ObjectiveScore> maximize(Measure inMeasure) {
    int index = innerAddMeasure(inMeasure);
    return new MaximizeComparator(index);
  }

  Measure[] getMeasures() {
    // A new array on each call, so each evaluator or fields object keeps the measures present when
    // it was built.
    return _measures.toArray(new Measure[_measures.size()]);
  }

    /**
     * A new array on each call; later scalings do not change an array already returned.
     */
    IndexedScaling[] getScalings() {
        return _scalings.toArray(new IndexedScaling[_scalings.size()]);
    }

  IndexedConstraint[] getConstraints() {
    // A new array on each call; the evaluator tests constraints in this order.
    return _constraints.toArray(new IndexedConstraint[_constraints.size()]);
  }

}
