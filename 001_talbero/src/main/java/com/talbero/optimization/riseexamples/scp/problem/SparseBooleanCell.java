package com.talbero.optimization.riseexamples.scp.problem;

import com.carrotsearch.hppc.BitSet;
import com.carrotsearch.hppc.BitSetIterator;
import com.google.common.primitives.Ints;
import com.talbero.optimization.riseexamples.scp.soln.ScpUpdater;

/**
 * SparseBooleanCell is a simple list coded cell, which stores the feature indexes that are set,
 * both as an array and as a BitSet.
 */
public class SparseBooleanCell implements Cell {

  final int _cellIndex;
  final int[] _features;
  final int _cost;
  final BitSet _featureBits;

/**
 * constructs a BitSet storing the given features.
 * @param inFeatures the feature indices to set
 * @return the BitSet with the given features set
 */
  static BitSet featuresToBits(int[] inFeatures) {
    // Guava's Ints.max throws on an empty array, so an empty feature list falls back to 0. The
    // constructor argument is only an initial capacity, because set grows the BitSet.
    int maxIndex = inFeatures.length == 0 ? 0 : Ints.max(inFeatures);
    BitSet bits = new BitSet(maxIndex);
    for (int i : inFeatures) {
      bits.set(i);
    }
    return bits;
  }

  static int[] bitsToFeatures(BitSet inBits) {
    int[] features = new int[(int) inBits.cardinality()];
    BitSetIterator it = inBits.iterator();
    for (int i = 0; i < features.length; ++i) {
      // The loop runs exactly cardinality times, so it never asks the iterator past the last set
      // bit.
      features[i] = it.nextSetBit();
    }
    return features;
  }


/**
 * creates a Sparse boolean cell with the given features
 * @param inCellIndex the index of this cell in the [0,N) sequence of cells
 * @param inFeatures the indices of features this cell has. The
 *                   given array must be in ascending order.
 * @param inCost the cost incurred for selecting this cell.
 */
  public SparseBooleanCell(int inCellIndex, int[] inFeatures, int inCost) {
    _cellIndex = inCellIndex;
    // The array is kept as given and must be ascending without repeats. A repeated index would
    // count twice in getFeatureTotal and add, but appear once in the bits.
    _features = inFeatures;
    _featureBits = featuresToBits(inFeatures);
    _cost = inCost;
  }

  /**
   * Features are read from the bits in ascending order, and the given BitSet itself is kept as
   * this cell's features.
   */
  public SparseBooleanCell(int inCellIndex, BitSet inFeatureBits, int inCost) {
    _cellIndex = inCellIndex;
    _features = bitsToFeatures(inFeatureBits);
    _featureBits = inFeatureBits;
    _cost = inCost;
  }

  @Override
  public int getCellIndex() {
    return _cellIndex;
  }

  @Override
  public int getFeature(int inFeatureIndex) {
    return _featureBits.get(inFeatureIndex)?1:0;
  }

  @Override
  public boolean hasFeature(int inFeatureIndex) {
    return _featureBits.get(inFeatureIndex);
  }

  @Override
  public int getFeatureTotal() {
    return  _features.length;
  }

  @Override
  public int getCost() {
    return _cost;
  }

  @Override
  public void add(ScpUpdater inUpdater) {
    for (int i : _features) {
      inUpdater.incrementFeature(i);
    }
    inUpdater.updateTotal(_features.length);
    inUpdater.updateCost(_cost);
    inUpdater.addCell();
  }

  @Override
  public void remove(ScpUpdater inUpdater) {
    // This exactly mirrors add, so a remove after an add returns the updater's counts, total, cost
    // and cell count to where they were.
    for (int i : _features) {
      inUpdater.decrementFeature(i);
    }
    inUpdater.updateTotal(-_features.length);
    inUpdater.updateCost(-_cost);
    inUpdater.removeCell();
  }

  @Override
  public boolean hasAnyFeatures(BitSet inFeatures) {
    return _featureBits.intersects(inFeatures);
  }

  @Override
  public int countFeatures(BitSet inFeatures) {
    return (int) BitSet.intersectionCount(_featureBits, inFeatures);
  }

  @Override
  public BitSet getFeatures() {
    return _featureBits;
  }

  @Override
  public String toString() {
    return "SparseBooleanCell{" +
      "_cellIndex=" + _cellIndex +
      ", _cost=" + _cost +
      ", _featureTotal=" + getFeatureTotal() +
      '}';
  }
}
