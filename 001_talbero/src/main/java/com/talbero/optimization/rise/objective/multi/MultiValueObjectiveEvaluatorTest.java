/*
 * Exercises MultiValueObjectiveEvaluator over parts built in the test: creating scores from empty
 * parts, evaluating two registered measures, and a constraint failure that marks a score
 * infeasible. Mocked measures and constraints record exactly the calls evaluate is expected to
 * make, so verify also shows that nothing further runs.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.measure.Constraint;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.soln.Solution;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class MultiValueObjectiveEvaluatorTest {


  @Test
  public void testCreateScore() {
    MultiValueObjectiveParts parts = new MultiValueObjectiveParts();
    MultiValueObjectiveEvaluator evaluator = new MultiValueObjectiveEvaluator(parts);

    MultiValueObjectiveScore score1 = evaluator.createScore();
    MultiValueObjectiveScore score2 = evaluator.createScore();

    // Each createScore call builds a new score sized to the number of measures, here zero, so two
    // calls must not return the same object.
    assertNotSame(score1, score2);
    assertEquals(0, score1._scores.length);
    assertEquals(0.0, score1._aggregate, 0.0);
    assertTrue(score1.isFeasible());
  }

  @Test
  public void testEvaluateMeasures() {
    Solution solution = createMock(Solution.class);

    Measure measure1 = createMock(Measure.class);
    Measure measure2 = createMock(Measure.class);

    expect(measure1.evaluate(solution)).andReturn(1.5);
    expect(measure2.evaluate(solution)).andReturn(2.5);

    replay(solution, measure1, measure2);

    MultiValueObjectiveParts parts = new MultiValueObjectiveParts();
    // The two distinct mocks are stored at successive indexes 0 and 1, which become the positions
    // where evaluate writes their values.
    assertEquals(0, parts.innerAddMeasure(measure1));
    assertEquals(1, parts.innerAddMeasure(measure2));

    MultiValueObjectiveEvaluator evaluator = new MultiValueObjectiveEvaluator(parts);

    MultiValueObjectiveScore score1 = evaluator.createScore();
    // Starting infeasible shows that evaluate resets feasibility to true before checking
    // constraints, and there are no constraints here.
    score1._feasible = false;

    evaluator.evaluate(solution, score1);

    assertEquals(1.5, score1.getScore(0), 0.0);
    assertEquals(2.5, score1.getScore(1), 0.0);
    assertTrue(score1.isFeasible());


    verify(solution, measure1, measure2);
  }

  @Test
  public void testEvaluateConstraints() {
    Solution solution = createMock(Solution.class);

    Measure measure1 = createMock(Measure.class);
    expect(measure1.evaluate(solution)).andReturn(1.5);

    Constraint constraint1 = createMock(Constraint.class);
    Constraint constraint2 = createMock(Constraint.class);

    // Both constraints name measure1, so addConstraint registers it only once. Both constraints
    // then bind to index 0, and the score holds a single value.
    expect(constraint1.getMeasure()).andReturn(measure1);
    expect(constraint2.getMeasure()).andReturn(measure1);
    // Only constraint1 is tested: it fails on 1.5, evaluate returns at once, and any test call on
    // constraint2 would fail as unexpected.
    expect(constraint1.test(1.5)).andReturn(false);

    replay(solution, measure1, constraint1, constraint2);

    MultiValueObjectiveParts parts = new MultiValueObjectiveParts();
    parts.addConstraint(constraint1);
    parts.addConstraint(constraint2);

    MultiValueObjectiveEvaluator evaluator = new MultiValueObjectiveEvaluator(parts);

    MultiValueObjectiveScore score1 = evaluator.createScore();
    assertTrue(score1.isFeasible());

    evaluator.evaluate(solution, score1);
    assertEquals(1, score1._scores.length);
    assertEquals(1.5, score1.getScore(0), 0.0);
    assertFalse(score1.isFeasible());


    verify(solution, measure1, constraint1, constraint2);
  }
}
