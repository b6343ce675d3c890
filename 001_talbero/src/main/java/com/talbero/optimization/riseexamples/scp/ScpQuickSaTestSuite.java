/*
 * Runs three smoke tests against the same set covering instance, each building its own test shell,
 * executing one search command and logging the result at debug level. The heuristic test only
 * registers a heuristic supplier. The two tabu tests start from a random decision state, end on
 * elapsed time and supply a neighbourhood strategy; the last one also supplies a multi-threaded
 * evaluator. No test asserts on the result, so a test fails only if building or executing the
 * command throws.
 */
package com.talbero.optimization.riseexamples.scp;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.rise.search.tabu.MultiThreadedFastEvaluator;
import com.talbero.optimization.riseexamples.scp.heuristic.ScpRichnessHeuristic;
import com.talbero.optimization.riseexamples.scp.nbhd.ScpSmallNbhdStrategy5;

import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * Quick smoke test for the Set Covering Problem
 */
public class ScpQuickSaTestSuite extends BaseRiseTest {

    /**
     * Allow runtime debugging
     */
    private static final Logger LOGGER = Logger.getLogger(ScpQuickSaTestSuite.class);

    /**
     * Test heuristic solution
     */
    @Test
    public void testHeuristicSolution() {
        final RiseTestShell shell = ScpTestFactory.createShell(ScpInstance.OR_41);
        final String objName = "minimal cost cover";
        final SearchCommand c1 = new BasicSearchCommand("heuristic search", objName);
        // The heuristic is registered as a constructor reference, so the command is given a
        // supplier rather than a ready-made instance.
        c1.putSupplier(HeuristicAlgorithm.KEY, ScpRichnessHeuristic::new);
        final SearchResult r = shell.execute(c1);
        LOGGER.debug(r);
    }

    /**
     * Test a random start
     */
    @Test
    public void testTabuSearch() {
        final RiseTestShell shell = ScpTestFactory.createShell(ScpInstance.OR_41);
        final String objName = "minimal cost cover";
        final SearchCommand c1 = new BasicSearchCommand("tabu search", objName);
        c1.withStartOption(shell.createRandomDecisionState());
        // The predicate turns true only once runtime is strictly greater than 100 ms, so 100 ms
        // itself does not stop the search.
        c1.withStopCondition(StopCondition.when(c -> c.getRuntimeMillis() > 100));
        c1.putSupplier(SearchResources.NBHD_STRATEGY, ScpSmallNbhdStrategy5::new);
        final SearchResult r = shell.execute(c1);
        LOGGER.debug(r);
    }

    /**
     * Test multi-threaded evaluator
     */
    @Test
    public void testTabuSearchMultithreaded() {
        final RiseTestShell shell = ScpTestFactory.createShell(ScpInstance.OR_41);
        final String objName = "minimal cost cover";
        final SearchCommand c1 = new BasicSearchCommand("tabu search", objName);
        c1.withStartOption(shell.createRandomDecisionState());
        // Allows 500 ms, five times the budget of the single-threaded tabu test above.
        c1.withStopCondition(StopCondition.when(c -> c.getRuntimeMillis() > 500));
        c1.putSupplier(SearchResources.NBHD_STRATEGY, ScpSmallNbhdStrategy5::new);
        // Apart from the longer budget, this line is the only difference from the single-threaded
        // test: an evaluator supplier under the evaluator key.
        c1.putSupplier(SearchResources.NBHD_EVALUATOR, MultiThreadedFastEvaluator::new);
        final SearchResult r = shell.execute(c1);
        LOGGER.debug(r);
    }
}
