/*
 * Runs the greedy heuristic on several benchmark instances and checks that the best cost found
 * lies between a per-test upper bound and the instance's best known minimum. submitSearch swaps
 * the round-based feature step for a plain greedy one: each round adds the first cell of the
 * sorted list, the one with the lowest cost per uncovered feature, whatever features lead the
 * list. Each test sets its bound before delegating to the inherited test of the same name.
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

import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ScpGreedyHeuristicTest extends BaseScpTest {

  long _expectedCost;

  @Before
  public void setUp() throws Exception {
    // Reset before each test so no bound carries over; each test sets its own before running.
    _expectedCost = 0L;
  }

  @Test
  @Override
  public void testScp41() throws Exception {
    _expectedCost = 458L;
    super.testScp41();
  }

  @Test
  @Override
  public void testScp42() throws Exception {
    _expectedCost = 544L;
    super.testScp42();
  }

  @Test
  @Override
  public void testRail507() throws Exception {
    _expectedCost = 222L;
    super.testRail507();
  }

  @Test
  @Override
  public void testScpA2() throws Exception {
    _expectedCost = 298L;
    super.testScpA2();
  }

  @Test
  @Override
  public void testRail2586() throws Exception {
    _expectedCost = 1237L;
    super.testRail2586();
  }

  @Override
  protected SearchFuture submitSearch(RiseTestShell inShell, Objective inObjective) {
    SearchCommand command = new BasicSearchCommand(
        "heuristic search",
        getObjective(inShell).getObjectiveName()
    );

    // The added cell stays in the list; once its features are covered its remaining value drops to
    // zero and the next trim discards it, so each round picks a new cell.
    command.putValue(HeuristicAlgorithm.KEY, new ScpGreedyHeuristic() {
      @Override
      protected void selectCellsToCover(List<CellProxy> inCells, List<FeatureProxy> inFeatures) {
        addToSelection(inCells.get(0));
      }
    });
    return inShell.getSearchService().execute(command);
  }

  @Override
  protected void assertResults(SearchResult inResult, Objective inObjective) {
    // Reads the cost field out of the best score the search returned.
    long cost = inObjective.getFields().getFieldValue(CostMeasure.KEY, inResult.getBestScore());
    // Passes only if the cost is no higher than this test's bound and no lower than the instance's
    // best known cover cost.
    Assert.assertTrue("cost too high, expected: " + _expectedCost + " (or better) found: " + cost, cost <= _expectedCost);
    Assert.assertTrue("cost lower than the best known " + _instance + ", found " + cost,
        cost >= _instance.getMinCostCover()
    );
  }
}
