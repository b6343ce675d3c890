/*
 * Describes one search request: the objective and engine names, a stop condition, and a start
 * point given as a hash code, a solution, a decision state or the best known solution, plus extra
 * typed values held in the underlying SupplierMap.
 */
package com.talbero.optimization.rise.search.engine;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.SupplierMap;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

public interface SearchCommand extends SupplierMap {
  String getObjectiveName();

  String getSearchEngineName();

  // search specific commands
  StopCondition getStopCondition();

  SearchCommand withStopCondition(StopCondition inStopCondition);

  SearchCommand withStartOption(HashCode inHashCode);

  SearchCommand withStartOption(Solution inSolution);

  SearchCommand withStartOption(DecisionState inState);

  SearchCommand withStartAtBestKnown();

  Object getStartOption();

  boolean isStartAtBestKnown();

  /**
   * Stores the value in this command's own map and returns the same instance, so calls can be
   * chained.
   */
  default <T> SearchCommand with(final TypedKey<T> inKey, final T inValue) {
    putValue(inKey, inValue);
    return this;
  }
}
