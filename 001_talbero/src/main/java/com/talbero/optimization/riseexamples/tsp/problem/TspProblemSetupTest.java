/*
 * Builds a small TSP shell and checks what TspProblemSetup registers. It confirms the number of
 * neighborhoods, then scores one random solution with both objectives and checks that they report
 * the same route length.
 */
package com.talbero.optimization.riseexamples.tsp.problem;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.nbhd.structure.NbhdStructure;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;
import com.talbero.optimization.riseexamples.tsp.dv.TspInsertLikelyEdgeNbhd;
import com.talbero.optimization.riseexamples.tsp.dv.TspRandomSwap;
import com.talbero.optimization.riseexamples.tsp.dv.TspRemoveNbhd;
import com.talbero.optimization.riseexamples.tsp.soln.TspRouteLengthMeasure;

import org.junit.Assert;
import org.junit.Test;

/**
 * Unit test to make sure that nbhds and objectives are correct.
 */
public class TspProblemSetupTest extends BaseRiseTest {

    @Test
    public void testNbhds() throws Exception {
        // Create a test shell for a small tsp
        RiseTestShell shell = TspTestFactory.createSmallTsp();

        // get the nbhd strcuture
        NbhdStructure nbhds = shell.getNbhdService().getNbhdStructurePool().acquire();

        // should be five neighborhoods
        Assert.assertEquals(5L, nbhds.size());
        // one of each
        Assert.assertNotNull(nbhds.filterByClassMatchingUnique(TspRemoveNbhd.class));
        // Only three of the five neighborhood classes are looked up here; TspShiftLikelyEdgeNbhd
        // and TspRepairLikelyEdgesNbhd are covered only by the size check above.
        Assert.assertNotNull(nbhds.filterByClassMatchingUnique(TspRandomSwap.class));
        Assert.assertNotNull(nbhds.filterByClassMatchingUnique(TspInsertLikelyEdgeNbhd.class));
    }

    @Test
    public void testObjectives() throws Exception {
        RiseTestShell shell = TspTestFactory.createSmallTsp();

        // get the objectives
        Objective o1 = shell.getObjective(TspProblemSetup.TSP_SINGLE_VALUE_OBJECTIVE);
        // The objectives are looked up by the name constants in TspProblemSetup, so renaming a
        // constant there changes what these lookups find.
        Objective o2 = shell.getObjective(TspProblemSetup.TSP_TWO_VALUE_OBJECTIVE);

        Solution soln = shell.createRandomSolution();

        // The single-value objective's score is the route length, which is why the score must be
        // positive.
        ObjectiveScore score1 = o1.evaluateAndAdd(soln);
        // The two-value objective also includes the absent-city measure. Its route-length field,
        // read by TspRouteLengthMeasure.KEY, must still equal the one-objective value for the same
        // solution.
        ObjectiveScore score2 = o2.evaluateAndAdd(soln);

        // route length is non-zero
        Assert.assertTrue(score1.getScore() > 0);

        // route lengths are equal
        Assert.assertEquals(
            o1.getFields().getFieldValue(TspRouteLengthMeasure.KEY, score1),
            o2.getFields().getFieldValue(TspRouteLengthMeasure.KEY, score2));
    }
}
