/*
 * Holds the outcome of one search in four final fields: the stop condition attached to it, its
 * counters, and the best score and solution. Each getter returns the stored reference as given.
 */
package com.talbero.optimization.rise.search.future;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.counts.SearchCounters;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.soln.Solution;

public class BasicSearchResult implements SearchResult {
  private final StopCondition _stopCondition;
  private final SearchCounters _counters;
  private final ObjectiveScore _score;
  private final Solution _solution;

  /**
   * No argument is checked, so nulls are stored as is and later appear as "null" in toString.
   */
  public BasicSearchResult(final StopCondition inStopCondition,
                           final SearchCounters inCounters,
                           final ObjectiveScore inScore,
                           final Solution inSolution) {
    _stopCondition = inStopCondition;
    _counters = inCounters;
    _score = inScore;
    _solution = inSolution;
  }

  @Override
  public StopCondition getStopCondition() {
    return _stopCondition;
  }

  @Override
  public SearchCounters getCounters() {
    return _counters;
  }

  @Override
  public ObjectiveScore getBestScore() {
    return _score;
  }

  @Override
  public Solution getBestSolution() {
    return _solution;
  }

  /**
   * Prints the class name and each field by name inside braces, as
   * BasicSearchResult{_stopCondition=..., _counters=..., _score=..., _solution=...}, using each
   * field's own toString.
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("BasicSearchResult");
    sb.append("{_stopCondition=").append(_stopCondition);
    sb.append(", _counters=").append(_counters);
    sb.append(", _score=").append(_score);
    sb.append(", _solution=").append(_solution);
    sb.append('}');
    return sb.toString();
  }
}
