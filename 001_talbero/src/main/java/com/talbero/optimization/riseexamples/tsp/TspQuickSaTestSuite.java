/*
 * Runs three smoke tests on the same 52-city TSPlib instance, each with a fresh shell, one search
 * command and a debug log of the result. The heuristic test registers a heuristic supplier. Tabu
 * search starts from a random decision state with a 100 ms budget and a neighbourhood strategy.
 * Simulated annealing uses the same start and budget but registers no supplier. Nothing is
 * asserted, so only an exception fails a test.
 */
package com.talbero.optimization.riseexamples.tsp;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.riseexamples.tsp.dv.TspNbhdStrategy2;
import com.talbero.optimization.riseexamples.tsp.heuristic.TspGraspHeuristic;

import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * Quick validation of the search package
 */
public class TspQuickSaTestSuite extends BaseRiseTest {

    /**
     * Allow runtime debugging
     */
    private static final Logger LOGGER = Logger.getLogger(TspQuickSaTestSuite.class);

    /**
     * Assure that main search functions are present
     */
    @Test
    public void testHeuristicSolution() {
        final RiseTestShell shell = TspTestFactory.createTestShell(TsplibInstance.BERLIN52);
        final String objName = "minimize route length";
        final SearchCommand c1 = new BasicSearchCommand("heuristic search", objName);
        c1.putSupplier(HeuristicAlgorithm.KEY, TspGraspHeuristic::new);
        final SearchResult r = shell.execute(c1);
        LOGGER.debug(r);
    }

    /**
     * Test for the search engines
     */
    @Test
    public void testTabuSearch() {
        final RiseTestShell shell = TspTestFactory.createTestShell(TsplibInstance.BERLIN52);
        // Tabu search uses the second objective name; TspProblemSetupSaTestSuite checks that both
        // names give the same route length for one solution.
        final String objName = "minimize route length 2";
        final SearchCommand c1 = new BasicSearchCommand("tabu search", objName);
        c1.withStartOption(shell.createRandomDecisionState());
        c1.withStopCondition(StopCondition.when(c -> c.getRuntimeMillis() > 100));
        c1.putSupplier(SearchResources.NBHD_STRATEGY, TspNbhdStrategy2::new);
        final SearchResult r = shell.execute(c1);
        LOGGER.debug(r);
    }

    /**
     * Test for the search engines
     */
    @Test
    public void testSimulatedAnnealing() {
        final RiseTestShell shell = TspTestFactory.createTestShell(TsplibInstance.BERLIN52);
        final String objName = "minimize route length";
        // Unlike the two tests above, no supplier is put on this command.
        final SearchCommand c1 = new BasicSearchCommand("simulated annealing", objName);
        c1.withStartOption(shell.createRandomDecisionState());
        // Same strictly-greater-than-100 ms budget as the tabu test, so the two runs get equal
        // time.
        c1.withStopCondition(StopCondition.when(c -> c.getRuntimeMillis() > 100));
        final SearchResult r = shell.execute(c1);
        LOGGER.debug(r);
    }
}
