package com.talbero.optimization.rise.soln;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.nbhd.Move;

/**
 * Builds the results of a decision state, either in full or incrementally, move by move, from a
 * previous solution. The builder is itself the solution it is working on (its local state and
 * results).
 *
 * @param <T> type of the results built
 */
public interface ResultsBuilder<T extends Results> extends Solution
{
  T createNewResults();

  /**
   * Computes the results of the state in full, into the given results object.
   */
  void buildResults(DecisionState inState, T inRecycle);

  /**
   * Sets the state and results this builder works on.
   */
  void setLocal(DecisionState inState, T inResults);

  /**
   * Builds the results of the local state into the local results and returns them.
   */
  T build();

  /**
   * Sets the solution local search starts from, and copies it into the local state and results.
   */
  void setPreviousSolution(Solution inPreviousSolution);

  /**
   * Updates the local results as if the move were applied.
   */
  void update(Move inMove);

  /**
   * Undoes an update that is not accepted.
   */
  void rollback(Move inMove);

  /**
   * Applies an updated move to the local state.
   */
  void accept(Move inMove);

  void updateAndAccept(Move inMove);
}
