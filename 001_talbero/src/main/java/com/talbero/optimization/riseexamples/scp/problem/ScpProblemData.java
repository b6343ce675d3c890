package com.talbero.optimization.riseexamples.scp.problem;

import com.talbero.optimization.rise.problem.ProblemData;

import java.util.List;

/**
 * The data of a set covering problem: the cells to select from and the features to cover.
 */
public interface ScpProblemData extends ProblemData {

  List<Cell> getCells();

  int getCellCount();

  int getFeatureCount();

  List<Feature> getFeatures();

  /**
   * @return the lowest cell cost per feature
   */
  int[] getFeatureMinCosts();

  /**
   * @return the number of cells per feature
   */
  int[] getFeatureTotals();
}
