/*
 * Adapts a heuristic algorithm into a search task. call fetches the algorithm from the app
 * context, times one createSolution run, and publishes the solution to get its score. It then
 * packs the score, the solution and the timing into a search result.
 */
package com.talbero.optimization.rise.search.heuristic;

import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.ImmutableSearchCounters;
import com.talbero.optimization.rise.search.counts.NeverStopCondition;
import com.talbero.optimization.rise.search.counts.SearchCounters;
import com.talbero.optimization.rise.search.future.BasicSearchResult;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.soln.Solution;

import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * A search task that wraps the heuristic algorithm.
 */
public class HeuristicAlgorithmCallable extends AbstractAppComponent
    implements Callable<SearchResult> {

  private static final Logger LOGGER = Logger.getLogger(HeuristicAlgorithmCallable.class);

  @Override
  public SearchResult call() throws Exception {
    final HeuristicAlgorithm algorithm = findResource(HeuristicAlgorithm.KEY);
    LOGGER.debug("entering search " + algorithm.getClass().getSimpleName() + " " +
        findResource(SearchResources.SEARCH_UID));

    // Wall-clock timing covers only createSolution, not the publishing step that follows.
    final long mark = System.currentTimeMillis();
    final Solution soln = algorithm.createSolution();
    final long elapsed = System.currentTimeMillis() - mark;

    final ObjectiveScore score = findResource(SearchResources.PUBLISHER).publish(soln);

    // Only the elapsed milliseconds are recorded; the other four counters are set to zero.
    final SearchCounters c = new ImmutableSearchCounters(elapsed, 0L, 0L, 0L, 0L);

    // The result carries a new NeverStopCondition rather than a stop condition taken from the
    // command.
    return new BasicSearchResult(new NeverStopCondition(), c, score, soln);
  }
}
