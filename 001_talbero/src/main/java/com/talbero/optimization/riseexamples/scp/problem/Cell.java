package com.talbero.optimization.riseexamples.scp.problem;

import com.carrotsearch.hppc.BitSet;
import com.talbero.optimization.riseexamples.scp.soln.ScpUpdater;

/**
 * A cell (column) of a set covering problem: it has a cost and covers a set of features (rows).
 */
public interface Cell {

  /**
   * @return the index of this cell in the [0,N) sequence of cells
   */
  int getCellIndex();

  /**
   * @return 1 if this cell has the feature, else 0
   */
  int getFeature(int inFeatureIndex);

  boolean hasFeature(int inFeatureIndex);

  /**
   * @return the number of features this cell has
   */
  int getFeatureTotal();

  /**
   * @return the cost incurred for selecting this cell
   */
  int getCost();

  /**
   * Tells the updater that this cell is selected.
   */
  void add(ScpUpdater inUpdater);

  /**
   * Tells the updater that this cell is no longer selected.
   */
  void remove(ScpUpdater inUpdater);

  boolean hasAnyFeatures(BitSet inFeatures);

  /**
   * @return the number of the given features this cell has
   */
  int countFeatures(BitSet inFeatures);

  BitSet getFeatures();
}
