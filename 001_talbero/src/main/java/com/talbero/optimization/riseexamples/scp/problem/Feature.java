package com.talbero.optimization.riseexamples.scp.problem;

/**
 * A feature (row) of a set covering problem, which the selected cells must cover.
 */
public interface Feature {

  int getIndex();

  /**
   * @return the number of cells which have this feature
   */
  int getCellCount();

  /**
   * @return the lowest cost of the cells which have this feature
   */
  int getMinCost();
}
