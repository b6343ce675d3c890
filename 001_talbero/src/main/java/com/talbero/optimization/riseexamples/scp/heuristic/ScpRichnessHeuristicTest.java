/*
 * Tests the richness heuristic on several benchmark instances by running four searches in
 * parallel, then bounds the best cost between a per-test limit and the instance's best known
 * minimum. The first search keeps the cell order from the problem data and the other three shuffle
 * it, so equal-score ties may be broken differently across runs. Each test sets its limit before
 * delegating to the inherited test of the same name.
 */
package com.talbero.optimization.riseexamples.scp.heuristic;

import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchFuture;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.riseexamples.scp.BaseScpTest;
import com.talbero.optimization.riseexamples.scp.obj.CostMeasure;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ScpRichnessHeuristicTest extends BaseScpTest {

  long _expectedCost;

  @Before
  public void setUp() throws Exception {
    // Reset so a bound never carries over from one test to the next.
    _expectedCost = 0L;
  }

  @Test
  @Override
  public void testScp41() throws Exception {
    _expectedCost = 434L;
    super.testScp41();
  }

  @Test
  @Override
  public void testScp42() throws Exception {
    _expectedCost = 529L;
    super.testScp42();
  }

  @Test
  @Override
  public void testRail507() throws Exception {
    _expectedCost = 209L;
    super.testRail507();
  }

  @Test
  @Override
  public void testScpA2() throws Exception {
    _expectedCost = 270L;
    super.testScpA2();
  }

  @Test
  @Override
  public void testRail2586() throws Exception {
    _expectedCost = 1144L;
    super.testRail2586();
  }

  @Override
  protected SearchFuture submitSearch(RiseTestShell inShell, Objective inObjective) {
    final int runCount = 4;
    List<SearchCommand> commands = new ArrayList<>(runCount);
    for (int i = 0; i < runCount; i++) {
      SearchCommand command = new BasicSearchCommand("heuristic search", getObjective(inShell).getObjectiveName());
      // The supplier gives each command its own heuristic instance, so the parallel runs share
      // none of its fields.
      command.putSupplier(HeuristicAlgorithm.KEY, ScpRichnessHeuristic::new);
      // Only run 0 keeps the original order; runs 1 to 3 shuffle the cells.
      command.with(ScpRichnessHeuristic.RANDOM, i != 0);
      commands.add(command);
    }
    return inShell.getSearchService().executeParallel(commands);
  }

  @Override
  protected void assertResults(SearchResult inResult, Objective inObjective) {
    // Reads the cost field out of the best score among the parallel runs.
    long cost = inObjective.getFields().getFieldValue(CostMeasure.KEY, inResult.getBestScore());
    // Passes only if that cost is no higher than this test's limit and no lower than the
    // instance's best known cover cost.
    Assert.assertTrue("cost too high, expected: " + _expectedCost + " (or better) found: " + cost, cost <= _expectedCost);
    Assert.assertTrue("cost lower than the best known " + _instance + ", found " + cost,
        cost >= _instance.getMinCostCover()
    );
  }


}
