/*
 * Runs short smoke searches on scp41 through the engine's shell: one heuristic construction and
 * three tabu searches that differ in stop time, neighbourhood evaluator and whether shell checks
 * are on. Each test builds its own shell, names the minimal cost cover objective, configures a
 * command and executes it with shell.execute, which returns the result directly. Nothing is
 * asserted, so a test fails only when building or running the search throws.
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
 * quick tests for functions in the RISE engine
 */
public class ScpQuickTest extends BaseRiseTest {
  private static final Logger LOGGER = Logger.getLogger(ScpQuickTest.class);

  @Test
  public void testHeuristicSolution() {
    RiseTestShell shell = ScpTestFactory.createShell(ScpInstance.OR_41);
    final String objName = "minimal cost cover";

    SearchCommand c1 = new BasicSearchCommand("heuristic search", objName);
    // No start solution or stop condition is given; the command only gets the richness heuristic
    // under the algorithm key.
    c1.putSupplier(HeuristicAlgorithm.KEY, ScpRichnessHeuristic::new);

    SearchResult r = shell.execute(c1);
    LOGGER.debug(r);
  }

  @Test
  public void testTabuSearch() {
    RiseTestShell shell = ScpTestFactory.createShell(ScpInstance.OR_41);
    final String objName = "minimal cost cover";

    SearchCommand c1 = new BasicSearchCommand("tabu search", objName);
    // Tabu search starts from a random bit state rather than a heuristic solution, and stops once
    // runtime passes 100 ms.
    c1.withStartOption(shell.createRandomDecisionState());
    c1.withStopCondition(StopCondition.when(c -> c.getRuntimeMillis() > 100));
    c1.putSupplier(SearchResources.NBHD_STRATEGY, ScpSmallNbhdStrategy5::new);

    SearchResult r = shell.execute(c1);
    LOGGER.debug(r);
  }

  @Test
  public void testTabuSearchMultithreaded() {
    // withAllChecksEnabled is chained onto the new shell, so this 500 ms run and the one in
    // testTabuSearchChecksEnabled both execute with the shell's checks switched on.
    RiseTestShell shell = ScpTestFactory.createShell(ScpInstance.OR_41).withAllChecksEnabled();
    final String objName = "minimal cost cover";

    SearchCommand c1 = new BasicSearchCommand("tabu search", objName);
    c1.withStartOption(shell.createRandomDecisionState());
    c1.withStopCondition(StopCondition.when(c -> c.getRuntimeMillis() > 500));
    c1.putSupplier(SearchResources.NBHD_STRATEGY, ScpSmallNbhdStrategy5::new);
    // This evaluator supplier is the only difference from testTabuSearchChecksEnabled.
    c1.putSupplier(SearchResources.NBHD_EVALUATOR, MultiThreadedFastEvaluator::new);

    SearchResult r = shell.execute(c1);
    LOGGER.debug(r);
  }

  @Test
  public void testTabuSearchChecksEnabled() {
    RiseTestShell shell = ScpTestFactory.createShell(ScpInstance.OR_41).withAllChecksEnabled();
    final String objName = "minimal cost cover";

    SearchCommand c1 = new BasicSearchCommand("tabu search", objName);
    c1.withStartOption(shell.createRandomDecisionState());
    c1.withStopCondition(StopCondition.when(c -> c.getRuntimeMillis() > 500));
    c1.putSupplier(SearchResources.NBHD_STRATEGY, ScpSmallNbhdStrategy5::new);

    SearchResult r = shell.execute(c1);
    LOGGER.debug(r);
  }


}
