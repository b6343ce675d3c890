package com.talbero.optimization.rise.soln;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.hash.HashCode;

import java.util.stream.Stream;

/**
 * Builds solutions and keeps one instance of each, by the hash code of its decision state.
 */
public interface SolutionService
{
  /**
   * A new results builder with a fresh local state and results.
   */
  <T extends ResultsBuilder> T createResultsBuilder();

  /**
   * Builds a solution of the state without keeping it.
   */
  Solution build(DecisionState inState);

  /**
   * The kept solution of the state (which must carry its hash code), built and kept if absent.
   */
  Solution buildAndAdd(DecisionState inState);

  Solution getSolution(HashCode inKey);

  Stream<Solution> getSolutions();

  int size();

  boolean contains(HashCode inKey);

  /**
   * @return true if no solution was kept under the solution's hash code
   */
  boolean putIfAbsent(Solution inSolution);
}
