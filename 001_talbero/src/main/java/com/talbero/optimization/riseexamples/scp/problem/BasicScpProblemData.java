package com.talbero.optimization.riseexamples.scp.problem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A basic implementation of SCP problem data.
 */
public class BasicScpProblemData implements ScpProblemData {

  final List<SparseBooleanCell> _cells;
  final List<BasicFeature> _features;
  final int _cellCount;
  final int _featureCount;
  final int[] _featureMinCost;
  final int[] _featureTotals;

/**
 * Factory method to build an SCP problem with the given cells, where cell costs
 * and drivers are integer values only.
 * @param inCells the cells
 * @param inFeatureCount the number of features
 * @return the new SCP problem data object
 */
  public static BasicScpProblemData build(List<SparseBooleanCell> inCells, int inFeatureCount) {
    int[] featureTotals = new int[inFeatureCount];
    int[] minCost = new int[inFeatureCount];
    // Start every minimum at Integer.MAX_VALUE so the first cell seen sets it. A feature no cell
    // has keeps MAX_VALUE and a total of 0.
    Arrays.fill(minCost, Integer.MAX_VALUE);
    List<BasicFeature> features = new ArrayList<>(inFeatureCount);

    for (SparseBooleanCell c : inCells) {
      int cost = c._cost;
      for (int k : c._features) {
        // Every feature index in a cell must lie in [0, inFeatureCount), or this throws
        // ArrayIndexOutOfBoundsException. An index repeated within one cell is counted twice.
        featureTotals[k]++;
        if (minCost[k] > cost) {
          minCost[k] = cost;
        }
      }
    }

    for (int k = 0; k < inFeatureCount; k++) {
      features.add(new BasicFeature(k, featureTotals[k], minCost[k]));
    }

    // The cell list and both arrays are stored as given, so the getters hand out these same
    // objects. Changes made through them change this problem data.
    return new BasicScpProblemData(inCells, features, minCost, featureTotals);
  }


/**
 * private constructor
 * @param inCells cells
 * @param inFeatures features
 * @param inFeatureMinCost lowest cell cost per feature
 * @param inFeatureTotals count of cells per feature
 */
  private BasicScpProblemData(List<SparseBooleanCell> inCells, List<BasicFeature> inFeatures, int[] inFeatureMinCost,
                              int[] inFeatureTotals) {
    _cells = inCells;
    _features = inFeatures;
    _cellCount = _cells.size();
    _featureCount = _features.size();
    _featureMinCost = inFeatureMinCost;
    _featureTotals = inFeatureTotals;
  }

  @Override
  public List<Cell> getCells() {
    return (List) _cells;
  }

  @Override
  public int getCellCount() {
    return _cellCount;
  }

  @Override
  public int getFeatureCount() {
    return _featureCount;
  }

  @Override
  public List<Feature> getFeatures() {
    return (List) _features;
  }

  @Override
  public int[] getFeatureMinCosts() {
    return _featureMinCost;
  }

  @Override
  public int[] getFeatureTotals() {
    return _featureTotals;
  }
}
