/*
 * Reruns the tabu search tests on shells with all checks enabled and stops each search after one
 * minute. A test passes whenever the search completes without throwing, because assertResults
 * checks nothing.
 */
package com.talbero.optimization.riseexamples.scp;

import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.future.SearchResult;

import java.util.concurrent.TimeUnit;

public class ScpTabuSearchCheckedTest extends ScpTabuSearchTest {

  @Override
  protected RiseTestShell createShell() {
    return ScpTestFactory.createShell(_instance).withAllChecksEnabled();
  }

  @Override
  protected StopCondition createStopCondition(Objective inObjective) {
    return StopCondition.when(c -> c.getRuntimeMillis() > TimeUnit.MINUTES.toMillis(1));
  }

  @Override
  protected void assertResults(SearchResult inResult, Objective inObjective) {
    // no assertions except success
  }
}
