/*
 * Exercises the single-value evaluator attached to the small TSP objective named by
 * `TSP_SINGLE_VALUE_OBJECTIVE`. Each test builds a fresh small TSP shell and fetches the evaluator
 * through `getEvaluator`. It then checks score creation, that `evaluate(solution)` copies the
 * solution's hash code into the new score, and that `evaluate(solution, score)` fills only the
 * value. It also checks that the evaluator exposes exactly one Long-typed key whose value is read
 * from the score.
 */
package com.talbero.optimization.rise.objective.single;

import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.objective.ObjectiveEvaluator;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class SingleValueObjectiveEvaluatorSaTestSuite extends BaseRiseTest {

  protected static final String TSP_SINGLE_VALUE_OBJECTIVE = "minimize route length";

  @Test
  public void testCreateScore() {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SingleValueObjectiveEvaluator e = getEvaluator(shell);

    ObjectiveScore s = e.createScore();
    Assert.assertNull(s.getHashCode());
    Assert.assertTrue(0 == s.getScore());
  }


  @Test
  public void testEvaluateSolution() {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SingleValueObjectiveEvaluator e = getEvaluator(shell);
    Solution soln = shell.createRandomSolution();
    ObjectiveScore s1 = e.evaluate(soln);
    Assert.assertEquals(soln.getHashCode(), s1.getHashCode());
  }


  @Test
  public void testEvaluateSolutionAndScore() {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SingleValueObjectiveEvaluator e = getEvaluator(shell);
    SingleValueObjectiveScore score =
        e.createScore();
    List<Solution> list = shell.createUniqueSolutions(2);
    Solution soln1 = list.get(0);
    Solution soln2 = list.get(1);

    e.evaluate(soln1, score);
    // The two-argument form writes into the caller's score object, so later calls overwrite the
    // same value. That is why `s1` is captured as a local before re-evaluating.
    Assert.assertNull("method should not set hash code",
                      score.getHashCode());
    double s1 = score.getScore();
    e.evaluate(soln1, score);
    Assert.assertTrue("recomputing the score should result in samve value",
                      s1 == score.getScore());
    e.evaluate(soln2, score);
    // The test relies on two distinct solutions of the small TSP having different route lengths.
    Assert.assertFalse("score should change",
                       s1 == score.getScore());

  }


  @Test
  public void testGetField() {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SingleValueObjectiveEvaluator e = getEvaluator(shell);
    SingleValueObjectiveScore score =
        e.createScore();
    score._score = 3d;
    Assert.assertEquals(1, e.getKeys().size());
    TypedKey<?> field = e.getKeys().get(0);
    Assert.assertEquals(Long.class, field.getValueClass());
    Assert.assertTrue(e.getFieldValue(field, score) instanceof Long);
    // The double 3.0 assigned to the score comes back through the key as the Long 3.
    Assert.assertEquals(3l, ((Long) e.getFieldValue(field, score)).longValue());
  }


  @Test(expected = IllegalArgumentException.class)
  public void testGetFieldIllegal() {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SingleValueObjectiveEvaluator e = getEvaluator(shell);
    SingleValueObjectiveScore score =
        e.createScore();
    score._score = 3d;
    // A key that is not in `getKeys()`, even with the same value class, must be rejected with
    // `IllegalArgumentException`.
    TypedKey<?> someKey = TypedKey.create("someKey", Long.class);
    e.getFieldValue(someKey, score);
  }

  // /CLOVER:OFF
  SingleValueObjectiveEvaluator getEvaluator(RiseTestShell inShell) {
    // Looks the objective up by name. The cast throws `ClassCastException` if that objective's
    // evaluator is of another type.
    ObjectiveEvaluator e = inShell.getObjective(TSP_SINGLE_VALUE_OBJECTIVE).getEvaluator();
    return (SingleValueObjectiveEvaluator) e;
  }


}
