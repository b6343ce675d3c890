package com.talbero.optimization.riseexamples.scp;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetDv;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.riseexamples.scp.heuristic.ScpGreedyHeuristic;
import com.talbero.optimization.riseexamples.scp.heuristic.ScpRichnessHeuristic;
import com.talbero.optimization.riseexamples.scp.nbhd.ScpSmallNbhdStrategy4;
import com.talbero.optimization.riseexamples.scp.problem.Cell;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;
import com.talbero.optimization.riseexamples.scp.reader.OrLibraryScpReader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The heuristics and the tabu search, on a small OR-Library file, each return a cover of every
 * feature.
 */
public class ScpFileSearchTest extends BaseRiseTest {

  /** 6 features, 12 cells (the setup needs at least 10); the cheapest covers cost 4 */
  static final String OR_FILE = "6 12\n 2 1 1 2 3 3 1 4 2 3 2 4\n"
      + " 4 2 4 5 12\n 3 1 4 9\n 4 2 5 6 11\n 4 3 6 9 12\n 4 3 7 8 11\n 4 4 7 10 12\n";

  @Rule
  public final TemporaryFolder _folder = new TemporaryFolder();

  RiseTestShell _shell;

  @Before
  public void createShell() throws IOException {
    Path path = Files.write(_folder.newFile().toPath(), OR_FILE.getBytes());
    _shell = ScpTestFactory.createTestShell(new OrLibraryScpReader(path).read());
  }

  @Test
  public void testRichnessHeuristic() {
    SearchCommand c1 = new BasicSearchCommand("heuristic search", "minimal cost cover");
    c1.putSupplier(HeuristicAlgorithm.KEY, ScpRichnessHeuristic::new);
    assertCoversEveryFeature(_shell.execute(c1));
  }

  @Test
  public void testGreedyHeuristic() {
    SearchCommand c1 = new BasicSearchCommand("heuristic search", "minimal cost cover");
    c1.putSupplier(HeuristicAlgorithm.KEY, ScpGreedyHeuristic::new);
    assertCoversEveryFeature(_shell.execute(c1));
  }

  @Test
  public void testTabuSearch() {
    SearchCommand c1 = new BasicSearchCommand("tabu search", "minimal cost cover");
    c1.withStartOption(_shell.createRandomDecisionState());
    c1.withStopCondition(StopCondition.when(c -> c.getIterationCount() >= 200));
    c1.putSupplier(SearchResources.NBHD_STRATEGY, ScpSmallNbhdStrategy4::new);
    Assert.assertEquals(4, assertCoversEveryFeature(_shell.execute(c1)));
  }

  /**
   * @return the cost of the cover
   */
  private int assertCoversEveryFeature(SearchResult inResult) {
    Assert.assertTrue(inResult.getBestScore().isFeasible());
    ScpProblemData data = _shell.getProblemData();
    BitSetDv selected = (BitSetDv) inResult.getBestSolution().getDecisionState().get(0);
    int cost = 0;
    for (int f = 0; f < data.getFeatureCount(); f++) {
      boolean covered = false;
      for (Cell c : data.getCells()) {
        covered |= selected.get(c.getCellIndex()) && c.hasFeature(f);
      }
      Assert.assertTrue("feature " + f + " not covered by " + selected, covered);
    }
    for (Cell c : data.getCells()) {
      cost += selected.get(c.getCellIndex()) ? c.getCost() : 0;
    }
    return cost;
  }
}
