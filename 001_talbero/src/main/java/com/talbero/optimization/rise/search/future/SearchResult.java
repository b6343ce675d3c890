/*
 * Exposes only getters for what a finished search reports: the condition that stopped it, its
 * counters, and the best score together with the solution that reached it.
 */
package com.talbero.optimization.rise.search.future;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.counts.SearchCounters;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.soln.Solution;

/**
 * The outcome of a finished search.
 */
public interface SearchResult {
  StopCondition getStopCondition();

  SearchCounters getCounters();

  ObjectiveScore getBestScore();

  Solution getBestSolution();
}
