/*
 * Exercises the single-value evaluator taken from the small TSP test shell: score creation,
 * evaluation into new and reused scores, and typed field access. The field tests set the score
 * value directly, so the expected field values stay fixed.
 */
package com.talbero.optimization.rise.objective.single;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.objective.ObjectiveEvaluator;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class SingleValueObjectiveEvaluatorTest extends BaseRiseTest {

    @Test
    public void testCreateScore() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SingleValueObjectiveEvaluator e = getEvaluator(shell);

        ObjectiveScore s = e.createScore();
        // A fresh score has no hash code yet, and its value is 0.0 because the double field
        // defaults to zero.
        Assert.assertNull(s.getHashCode());
        Assert.assertTrue(0.0 == s.getScore());
    }

    @Test
    public void testEvaluateSolution() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SingleValueObjectiveEvaluator e = getEvaluator(shell);
        Solution soln = shell.createRandomSolution();

        // The one-argument evaluate is expected to carry the solution's hash code into the score
        // it returns.
        ObjectiveScore s1 = e.evaluate(soln);
        Assert.assertEquals(soln.getHashCode(), s1.getHashCode());
    }

    @Test
    public void testEvaluateSolutionAndScore() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SingleValueObjectiveEvaluator e = getEvaluator(shell);
        SingleValueObjectiveScore score = e.createScore();
        List<Solution> list = shell.createUniqueSolutions(2);
        Solution soln1 = list.get(0);
        Solution soln2 = list.get(1);

        e.evaluate(soln1, score);
        // Unlike the one-argument form, evaluating into a supplied score must leave its hash code
        // unset.
        Assert.assertNull("method should not set hash code", score.getHashCode());

        double s1 = score.getScore();
        e.evaluate(soln1, score);
        Assert.assertTrue("recomputing the score should result in samve value", s1 == score.getScore());

        // The score object is reused, so evaluate must overwrite the old value; this passes only
        // if the two solutions' measures differ.
        e.evaluate(soln2, score);
        Assert.assertFalse("score should change", s1 == score.getScore());
    }

    @Test
    public void testGetField() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SingleValueObjectiveEvaluator e = getEvaluator(shell);
        SingleValueObjectiveScore score = e.createScore();
        score._score = 3.0;

        Assert.assertEquals(1L, e.getKeys().size());

        TypedKey<?> field = e.getKeys().get(0);
        // The measure behind this key yields Long values, so the stored 3.0 comes back from
        // getFieldValue converted to the Long 3.
        Assert.assertEquals(Long.class, field.getValueClass());

        Assert.assertTrue(e.getFieldValue(field, score) instanceof Long);
        Assert.assertEquals(3L, ((Long)e.getFieldValue(field, score)).longValue());
    }

    @Test(expected = IllegalArgumentException.class)
    public void testGetFieldIllegal() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SingleValueObjectiveEvaluator e = getEvaluator(shell);
        SingleValueObjectiveScore score = e.createScore();
        score._score = 3.0;

        // The test expects any key other than the evaluator's own measure key to be rejected, even
        // one with the same Long value class.
        TypedKey<?> someKey = TypedKey.create("someKey", Long.class);
        e.getFieldValue(someKey, score);
    }

    //region Utilities
    //--------------------------------------------------------------------------------------------

    SingleValueObjectiveEvaluator getEvaluator(RiseTestShell inShell) {
        @SuppressWarnings("rawtypes")
        ObjectiveEvaluator e =
                inShell.getObjective("minimize route length").getEvaluator();
        // The downcast throws ClassCastException if the named objective was built with a different
        // evaluator type.
        return (SingleValueObjectiveEvaluator)e;
    }

    //--------------------------------------------------------------------------------------------
    //endregion
}
