package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.objective.BasicObjectiveBuilder;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.Constraint;
import com.talbero.optimization.rise.objective.measure.LessThanConstraint;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.measure.MultiplyScaling;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;
import com.talbero.optimization.riseexamples.tsp.soln.TspAbsentCityMeasure;
import com.talbero.optimization.riseexamples.tsp.soln.TspRouteLengthMeasure;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

/**
 * Simple Test of multi objective valuation and scoring.
 *
 */
public class MultiValueObjectiveScoreTest extends BaseRiseTest {

  private static final Logger LOGGER = Logger.getLogger(MultiValueObjectiveScoreTest.class);

  /**
   * Test Valuation components of a simple multi value objective.
   *
   * @throws Exception any exception caught by the test framework.
   */
  @Test
  public void testCreateMultiValueObjective() throws Exception {

    RiseTestShell shell = TspTestFactory.createSmallTsp();

    MultiValueObjectiveParts parts = new MultiValueObjectiveParts();

    Measure m1 = new TspRouteLengthMeasure();
    Measure m2 = new TspAbsentCityMeasure();
    Constraint c1 = new LessThanConstraint(m2, 5.0);
    parts.addMeasure(m1);
    parts.addConstraint(c1);

    parts.addScaling(new MultiplyScaling(m1, 3.0));
    parts.addScaling(new MultiplyScaling(m2, 2.0));

    // Only m1 was added directly, so a count of 2 means m2 was registered as well, through c1 or
    // its scaling.
    Assert.assertEquals(2L, parts.getMeasures().length);


    BasicObjectiveBuilder builder = new BasicObjectiveBuilder();
    builder.setObjectiveEvaluator(new ScaledSumEvaluator(parts));
    builder.setObjectiveFields(new MultiValueObjectiveFields(parts));
    builder.setOutcomePreference(new ConstraintAndScoreComparator(parts));
    builder.setObjectiveName("my crazy objective");
    // The objective is loaded through the shell's service rather than built directly, so it
    // belongs to the shell's context.
    Objective objective = shell.getObjectiveService().loadObjective(builder);

    Solution solution = shell.createRandomSolution();
    ObjectiveScore score = objective.evaluateAndAdd(solution);
    LOGGER.debug(score.toString());

    // The delta is 0.0, so the aggregate must equal exactly three times the route length. This
    // holds only if the m2 term, scaled by 2.0, adds exactly zero for this solution.
    Assert.assertEquals(3.0 * m1.evaluate(solution), score.getScore(), 0.0);
  }
}
