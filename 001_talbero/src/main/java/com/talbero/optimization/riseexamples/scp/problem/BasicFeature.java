package com.talbero.optimization.riseexamples.scp.problem;

/**
 * Basic implementation of an SCP feature.
 */
public class BasicFeature implements Feature {

  final int _index;
  final int _cellCount;
  /**
   * Holds Integer.MAX_VALUE when no cell has this feature, since build starts every minimum there
   * and leaves it unchanged.
   */
  final int _minCost;

/**
 * constructor
 * @param inIndex index of the feature
 * @param inCellCount count of cells which have the given feature
 * @param inMinCost lowest cost of all cells containing this feature
 */
  public BasicFeature(int inIndex, int inCellCount, int inMinCost) {
    _index = inIndex;
    _cellCount = inCellCount;
    _minCost = inMinCost;
  }

  @Override
  public int getIndex() {
    return _index;
  }

  @Override
  public int getCellCount() {
    return _cellCount;
  }

  @Override
  public int getMinCost() { return _minCost; }
}
