/*
 * Solves each instance with tabu search from a richness heuristic start and requires the best cost
 * to lie between the expected cost and the instance's known minimal cost. setInstance records the
 * expected cost before storing the instance. createTabuSearchCommand combines
 * createInitialSolution and createStopCondition into one command, and submitSearch hands it to the
 * search service. Subclasses change behaviour by overriding those hooks.
 */
package com.talbero.optimization.riseexamples.scp;

import com.google.common.base.Throwables;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchFuture;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.rise.search.iteration.EveryIterationLogger;
import com.talbero.optimization.rise.search.iteration.NewHighScoreLogger;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.tabu.StaticTabuStrategy;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.scp.heuristic.ScpRichnessHeuristic;
import com.talbero.optimization.riseexamples.scp.nbhd.ScpPreferenceProvider;
import com.talbero.optimization.riseexamples.scp.nbhd.ScpSmallNbhdStrategy4;
import com.talbero.optimization.riseexamples.scp.obj.CostMeasure;

import org.junit.Assert;
import org.junit.Test;

public class ScpTabuSearchTest extends BaseScpTest {

  @Test
  @Override
  public void testScp41() throws Exception {
    super.testScp41();
  }

  @Override
  @Test
  public void testRail507() throws Exception {
    super.testRail507();
  }

  @Override
  @Test
  public void testRail2586() throws Exception {
    super.testRail2586();
  }

  @Override
  public void setInstance(ScpInstance inInstance) {
    // The expected cost starts equal to the known minimum, so with both assertions below a run
    // passes only on an exact match unless a subclass raises _expectedCost; for scp41 the cost
    // must be 429.
    _expectedCost = inInstance.getMinCostCover();
    super.setInstance(inInstance);
  }

  @Override
  protected void assertResults(SearchResult inResult, Objective inObjective) {
    // Reads the cost field from the best score and truncates it to a long; the objective must
    // expose a CostMeasure field.
    long cost = inObjective.getFields().getFieldValue(CostMeasure.KEY, inResult.getBestScore()).longValue();
    Assert.assertTrue("cost too high, expected: " + _expectedCost + " (or better) found: " + cost,
        cost <= _expectedCost);
    // This assertion guards the other side: a cost below the recorded minimum also fails.
    Assert.assertTrue("cost lower than the best known " + _instance + ", found " + cost,
        cost >= _instance.getMinCostCover());
  }


  protected SearchFuture submitSearch(RiseTestShell inShell, Objective inObjective) {
    SearchCommand command = createTabuSearchCommand(inShell, inObjective);

    return inShell.getSearchService().execute(command);
  }

  protected SearchCommand createTabuSearchCommand(RiseTestShell inShell, Objective inObjective) {
    Solution start = createInitialSolution(inShell);
    StopCondition stop = createStopCondition(inObjective);
    SearchCommand command = new BasicSearchCommand("tabu search", inObjective.getObjectiveName())
        .withStartOption(start)
        .withStopCondition(stop);
    // Uses ScpSmallNbhdStrategy4; ScpSandboxTest uses ScpSmallNbhdStrategy5 and adds a
    // multithreaded evaluator.
    command.putValue(SearchResources.NBHD_STRATEGY, new ScpSmallNbhdStrategy4());
    command.putValue(SearchResources.TABU_STRATEGY, new StaticTabuStrategy(7));
    command.putValue(SearchResources.PREFERENCE_PROVIDER, new ScpPreferenceProvider());


    command.putValue(TypedKey.forClass(NewHighScoreLogger.class), new NewHighScoreLogger());
    command.putValue(TypedKey.forClass(EveryIterationLogger.class), new EveryIterationLogger(20_000));
    return command;
  }

  protected Solution createInitialSolution(RiseTestShell inShell) {
    SearchCommand command = new BasicSearchCommand("heuristic search", getObjective(inShell).getObjectiveName());
    command.putSupplier(HeuristicAlgorithm.KEY, ScpRichnessHeuristic::new);
    try {
      // The heuristic runs to completion through shell.execute; checked exceptions are rethrown
      // unchecked, so the method needs no throws clause.
      return inShell.execute(command).getBestSolution();
    } catch (Exception e) {
      throw Throwables.propagate(e);
    }
  }

  protected StopCondition createStopCondition(Objective inObjective) {
    // Each search stops once its runtime passes 30,000 ms.
    return StopCondition.when(c -> c.getRuntimeMillis() > 30_000);
  }


  /**
   * Upper bound for the best cost; setInstance sets it before it stores the instance itself.
   */
  protected long _expectedCost;
}
