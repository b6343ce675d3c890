package com.talbero.optimization.riseexamples.scp;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetDv;
import com.talbero.optimization.rise.nbhd.strategy.NbhdStrategy;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.riseexamples.scp.heuristic.ScpGreedyHeuristic;
import com.talbero.optimization.riseexamples.scp.heuristic.ScpRichnessHeuristic;
import com.talbero.optimization.riseexamples.scp.nbhd.ScpNbhdStrategy;
import com.talbero.optimization.riseexamples.scp.nbhd.ScpSmallNbhdStrategy;
import com.talbero.optimization.riseexamples.scp.nbhd.ScpSmallNbhdStrategy4;
import com.talbero.optimization.riseexamples.scp.nbhd.ScpSmallNbhdStrategy5;
import com.talbero.optimization.riseexamples.scp.problem.Cell;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;
import com.talbero.optimization.riseexamples.scp.reader.OrLibraryScpReader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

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

  /** 5 features, 7 cells (fewer than 10); the cheapest cover, cells 1, 2 and 7, costs 5 */
  static final String OR_FILE = "5 7\n 2 1 3 3 3 3 2\n"
      + " 3 1 2 5\n 3 2 3 6\n 3 3 4 7\n 3 1 4 6\n 2 5 7\n";

  /**
   * 6 features, 12 cells; each dear cell has a cheaper alternative, so a full remove can keep a
   * positive cost ratio down to the last cell. The cheapest cover, cells 1 and 8, costs 7.
   */
  static final String DEAR_CELLS_FILE = "6 12\n 6 6 9 3 7 8 4 1 6 5 2 8\n"
      + " 3\n 1 5 7\n 4\n 3 8 10 11\n 5\n 1 4 6 10 12\n 6\n 1 2 4 6 10 12\n"
      + " 8\n 4 5 6 7 8 9 11 12\n 8\n 1 2 3 4 6 7 8 10\n";

  @Rule
  public final TemporaryFolder _folder = new TemporaryFolder();

  RiseTestShell _shell;

  @Before
  public void createShell() throws IOException {
    _shell = readShell(OR_FILE);
  }

  RiseTestShell readShell(String inFile) throws IOException {
    Path path = Files.write(_folder.newFile().toPath(), inFile.getBytes());
    return ScpTestFactory.createTestShell(new OrLibraryScpReader(path).read());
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
    Assert.assertEquals(5, assertCoversEveryFeature(_shell.execute(tabuSearch(ScpSmallNbhdStrategy4::new))));
  }

  /** fewer than 10 cells are ever selected, the strategy's tenth of them is 0 */
  @Test
  public void testTabuSearchStrategy5() {
    Assert.assertEquals(5, assertCoversEveryFeature(_shell.execute(tabuSearch(ScpSmallNbhdStrategy5::new))));
  }

  /**
   * Full removes that keep a positive cost ratio until no cell is left, and escapes with fewer
   * than 10 cells selected: every run ends with a cover, the best with the cheapest.
   */
  @Test
  public void testTabuSearchDearCells() throws IOException {
    _shell = readShell(DEAR_CELLS_FILE);
    for (Supplier<NbhdStrategy> strategy : List.<Supplier<NbhdStrategy>>of(ScpSmallNbhdStrategy5::new,
        ScpSmallNbhdStrategy::new, ScpNbhdStrategy::new)) {
      int best = Integer.MAX_VALUE;
      for (int run = 0; run < 20; run++) {
        SearchCommand c1 = tabuSearch(strategy);
        c1.withStopCondition(StopCondition.when(c -> c.getIterationCount() >= 700));
        best = Math.min(best, assertCoversEveryFeature(_shell.execute(c1)));
      }
      Assert.assertEquals(7, best);
    }
  }

  /**
   * Cell 8 covers no feature, so no remove move flips it: with it alone selected, the full remove
   * is not productive and the strategy picks another neighbourhood.
   */
  @Test
  public void testTabuSearchFromCellWithoutFeature() throws IOException {
    _shell = readShell("5 8\n 2 1 3 3 3 3 2 1\n 3 1 2 5\n 3 2 3 6\n 3 3 4 7\n 3 1 4 6\n 2 5 7\n");
    for (int run = 0; run < 100; run++) {
      DecisionState start = _shell.createRandomDecisionState();
      ((BitSetDv) start.get(0)).clear();
      ((BitSetDv) start.get(0)).set(7);
      SearchCommand c1 = new BasicSearchCommand("tabu search", "minimal cost cover");
      c1.withStartOption(start);
      c1.withStopCondition(StopCondition.when(c -> c.getIterationCount() >= 300));
      c1.putSupplier(SearchResources.NBHD_STRATEGY, ScpSmallNbhdStrategy::new);
      assertCoversEveryFeature(_shell.execute(c1));
    }
  }

  /**
   * @return a tabu search from a random start that selects a cell (the strategies' first full
   *         remove finds no move in an empty one)
   */
  private SearchCommand tabuSearch(Supplier<NbhdStrategy> inStrategy) {
    DecisionState start;
    do {
      start = _shell.createRandomDecisionState();
    } while (((BitSetDv) start.get(0)).isEmpty());
    SearchCommand c1 = new BasicSearchCommand("tabu search", "minimal cost cover");
    c1.withStartOption(start);
    c1.withStopCondition(StopCondition.when(c -> c.getIterationCount() >= 200));
    c1.putSupplier(SearchResources.NBHD_STRATEGY, inStrategy);
    return c1;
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
