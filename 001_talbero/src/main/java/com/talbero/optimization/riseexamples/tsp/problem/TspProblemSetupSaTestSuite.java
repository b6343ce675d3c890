/*
 * Checks the setup of a small TSP test shell: its neighbourhood structure and two named
 * objectives. The first test takes a structure from the pool and checks its size and three
 * neighbourhood classes. The second scores one random solution under both objectives and requires
 * the same route length from each.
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
 * Assure that the setup is operating correctly for TSPlib data sets.
 */
public class TspProblemSetupSaTestSuite extends BaseRiseTest {

    @Test
    public void testNbhds() throws Exception {
        final RiseTestShell shell = TspTestFactory.createSmallTsp();
        // The structure is acquired from a pool; it must hold exactly five neighbourhoods, and
        // each of the three classes below must match uniquely.
        final NbhdStructure nbhds =
            shell.getNbhdService().getNbhdStructurePool().acquire();
        Assert.assertEquals(5L, nbhds.size());
        Assert.assertNotNull(nbhds.filterByClassMatchingUnique(TspRemoveNbhd.class));
        Assert.assertNotNull(nbhds.filterByClassMatchingUnique(TspRandomSwap.class));
        Assert.assertNotNull(nbhds.filterByClassMatchingUnique(TspInsertLikelyEdgeNbhd.class));
    }

    @Test
    public void testObjectives() throws Exception {
        final RiseTestShell shell = TspTestFactory.createSmallTsp();
        final Objective o1 = shell.getObjective("minimize route length");
        final Objective o2 = shell.getObjective("minimize route length 2");
        // One solution is shared by both objectives, so any difference in route length comes from
        // the objectives, not the route.
        final Solution soln = shell.createRandomSolution();
        final ObjectiveScore score1 = o1.evaluateAndAdd(soln);
        final ObjectiveScore score2 = o2.evaluateAndAdd(soln);

        // A random route over several cities is expected to score above zero under the first
        // objective.
        Assert.assertTrue(score1.getScore() > 0);
        // Only the route length field is compared, read through each objective's own fields from
        // its own score, so the overall scores may differ.
        Assert.assertEquals(
            o1.getFields().getFieldValue(TspRouteLengthMeasure.KEY, score1),
            o2.getFields().getFieldValue(TspRouteLengthMeasure.KEY, score2));
    }
}
