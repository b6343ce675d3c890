/*
 * Lifecycle component that returns a solution from createSolution and is found in the app context
 * under KEY.
 */
package com.talbero.optimization.rise.search.heuristic;

import com.talbero.optimization.rise.app.AppComponentLifecycle;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

public interface HeuristicAlgorithm extends AppComponentLifecycle {
  TypedKey<HeuristicAlgorithm> KEY = TypedKey.forClass(HeuristicAlgorithm.class);

  Solution createSolution();
}
