/*
 * Builds a set-cover solution by choosing cells until every feature is covered, then dropping
 * cells whose features are all covered by other chosen cells. createSolution sorts features by
 * ascending total from the problem data and works in rounds, each handling the first tenth of the
 * features still listed: every uncovered one gets the first cell, in ascending
 * cost-per-uncovered-feature order, that holds it. After each round covered features leave the
 * list, and each cell proxy's remaining value and score are recomputed, so the next round trims
 * and re-sorts the cells again. initSub must run before createSolution, because it creates the
 * results, updater, selection and bitsets that the rounds and the removal pass share.
 */
package com.talbero.optimization.riseexamples.scp.heuristic;

import com.carrotsearch.hppc.BitSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetDv;
import com.talbero.optimization.rise.search.heuristic.AbstractHeuristicAlgorithm;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.riseexamples.scp.problem.Cell;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;
import com.talbero.optimization.riseexamples.scp.soln.ScpResults;
import com.talbero.optimization.riseexamples.scp.soln.ScpResultsBuilder;
import com.talbero.optimization.riseexamples.scp.soln.ScpResultsUpdater;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

@SuppressWarnings("OverloadedVarargsMethod")
public class ScpGreedyHeuristic extends AbstractHeuristicAlgorithm {

  @SuppressWarnings("unused")
  private static final Logger LOGGER = Logger.getLogger(ScpGreedyHeuristic.class);

  /**
   * problem data
   */
  ScpProblemData _data;

  /**
   * Number of cells
   */
  int _cellCount;

  /**
   * Number of features
   */
  int _featureCount;

  /**
   * Results
   */
  ScpResults _results;

  /**
   * Selected cells.
   */
  List<Cell> _selectedCells;

  /**
   * Results updater.
   */
  ScpResultsUpdater _updater;

  /**
   * Critically covered features that are covered so far.
   */
  BitSet _criticalFeatures;

  /**
   * Features covered so far.
   */
  BitSet _coveredFeatures;

  /**
   * Creates fresh results, an empty selection and bitsets sized to the feature count; the updater
   * is bound to those same results, so adding or removing a cell through it changes the
   * per-feature counts that isFeatureCovered and updateCriticalFeatures read.
   */
  @Override
  protected void initSub(AppContext inContext) {
    super.initSub(inContext);
    _data = getProblemData();
    _cellCount = _data.getCellCount();
    _featureCount = _data.getFeatureCount();
    _criticalFeatures = new BitSet(_featureCount);
    _coveredFeatures = new BitSet(_featureCount);
    _results = new ScpResultsBuilder(_data).createNewResults();
    _selectedCells = new LinkedList<>();
    _updater = new ScpResultsUpdater(_data).setResults(_results);
  }

  /**
   * Makes one proxy per feature index from 0 to feature count minus one, pairing it with that
   * entry of the feature totals array, which must hold at least that many entries.
   */
  LinkedList<FeatureProxy> createFeatures() {
    int[] totals = getFeatureTotals();
    LinkedList<FeatureProxy> features = new LinkedList<>();
    int n = _featureCount;
    for (int j = 0; j < n; j++) {
      features.add(new FeatureProxy(j, totals[j]));
    }
    return features;
  }

  int[] getFeatureTotals() {
    return _data.getFeatureTotals();
  }

  LinkedList<CellProxy> createCells() {
    LinkedList<CellProxy> cells = Lists.newLinkedList();
    for (Cell c : _data.getCells()) {
      cells.add(new CellProxy(c));
    }
    return cells;
  }

  @Override
  public Solution createSolution() {

    LinkedList<FeatureProxy> features = createFeatures();
    LinkedList<CellProxy> cells = createCells();
    // Features with the smallest totals come first, so the ones with the fewest candidate cells
    // are handled in the earliest rounds.
    sortFeatures(features);

    // Each round drops cells that add no uncovered feature, re-sorts the rest, serves the leading
    // group of features and prunes covered features; the loop ends only when the feature list is
    // empty, and selectCell throws if a feature has no cell left.
    do {
      trimAndSortCells(cells);
      int groupSize = getFeatureGroupSize(features);
      // subList is a view of the head of the feature list; it is only read here, and
      // updateCoveredFeatures shrinks the list afterwards.
      selectCellsToCover(cells, features.subList(0, groupSize));
      updateCoveredFeatures(cells, features);
    } while (!features.isEmpty());

    // Removal runs only after the full cover is built, since it depends on the final per-feature
    // counts.
    removeRedundantCells();
    return buildSolution(createDecisionState(createBitSet()));

  }

  /**
   * A tenth of the remaining features, rounded down, but at least one: 95 features give 9, and 7
   * features give 1.
   */
  protected int getFeatureGroupSize(List<FeatureProxy> inFeatures) {
    return Math.max(inFeatures.size() / 10, 1);
  }

  /**
   * Any feature now covered, whether by the cell picked for it or by a cell picked for another
   * feature, leaves the list and gets its bit set; removed features are not seen again, so the
   * bitset accumulates across rounds while each cell proxy recomputes its remaining value against
   * all of it.
   */
  protected void updateCoveredFeatures(List<CellProxy> inCells, List<FeatureProxy> inFeatures) {
    Iterator<FeatureProxy> it = inFeatures.iterator();
    BitSet covered = _coveredFeatures;
    while (it.hasNext()) {
      FeatureProxy f = it.next();
      if (isFeatureCovered(f._index)) {
        it.remove();
        covered.set(f._index);
      }
    }
    for (CellProxy c : inCells) {
      c.updateRemaining(covered);
    }
  }

  protected void removeRedundantCells() {

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("entering removeRedundantCells");
    }
    updateCriticalFeatures();
    sortForRemoval(_selectedCells);

    int removalCount = 0;
    Iterator<Cell> it = _selectedCells.iterator();
    while (it.hasNext()) {
      Cell c = it.next();
      // A cell with no critical feature has each of its features held by at least one other
      // selected cell, so dropping it keeps the cover complete.
      if (!c.hasAnyFeatures(_criticalFeatures)) {
        it.remove();
        c.remove(_updater);
        // Dropping a cell can push other features down to one cover, which then keeps the cells
        // holding them from being dropped later in this pass.
        updateCriticalFeatures();
        removalCount++;
      }
    }

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("removed " + removalCount + " redundant cells");
    }

  }

  /**
   * Cost descending, ties by feature total ascending: cells with (cost 5, total 4), (3, 2) and (5,
   * 7) sort as (5, 4), (5, 7), (3, 2), so expensive cells are tried for removal first.
   */
  protected void sortForRemoval(List<Cell> inCells) {
    Collections.sort(
        inCells,
        Comparator.comparingInt(Cell::getCost).reversed().thenComparingInt(Cell::getFeatureTotal)
    );
  }

  /**
   * Sets the bit of each feature held by at most one selected cell; bits are only set here, never
   * cleared, and the same bitset persists between calls.
   */
  protected void updateCriticalFeatures() {
    int n = _featureCount;
    for (int j = 0; j < n; j++) {
      if (_results.getFeatureCount(j) <= 1) {
        _criticalFeatures.set(j);
      }
    }
  }

  /**
   * Marks the index of each selected cell in a decision vector sized to the cell count.
   */
  protected BitSetDv createBitSet() {
    BitSetDv dv = new BitSetDv(_data.getCellCount());
    for (Cell c : _selectedCells) {
      dv.set(c.getCellIndex());
    }
    return dv;
  }

  /**
   * Features already covered by a cell picked earlier in the same round are skipped, so one cell
   * can serve several features of the group.
   */
  protected void selectCellsToCover(List<CellProxy> inCells, List<FeatureProxy> inFeatures) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("selecting cells for " + inFeatures.size() + " features");
    }
    for (FeatureProxy f : inFeatures) {
      int featureIndex = f._index;
      if (!isFeatureCovered(featureIndex)) {
        addToSelection(selectCell(inCells, featureIndex));
      }
    }
  }

  /**
   * True when at least one selected cell holds the feature, according to the shared results.
   */
  protected boolean isFeatureCovered(int inFeatureIndex) {
    return _results.getFeatureCount(inFeatureIndex) > 0;
  }

  /**
   * Returns the first cell in list order that holds the feature, which after trimAndSortCells is
   * the one with the lowest cost per uncovered feature, and removes it so it cannot be picked
   * twice.
   */
  protected CellProxy selectCell(List<CellProxy> inCells, int inFeatureIndex) {
    Iterator<CellProxy> it = inCells.iterator();
    while (it.hasNext()) {
      CellProxy c = it.next();
      if (c.hasFeature(inFeatureIndex)) {
        it.remove();
        return c;
      }
    }
    // Reached when no remaining cell holds the feature, so no cover can be built.
    throw new IllegalStateException("cannot cover feature: " + inFeatureIndex);
  }

  /**
   * Records the cell and adds it through the updater so its features count as covered in the
   * results.
   */
  protected void addToSelection(CellProxy inCell) {
    Cell myCell = inCell._cell;
    LOGGER.debug("selecting cell " + myCell);
    _selectedCells.add(myCell);
    myCell.add(_updater);
  }

  protected void sortFeatures(List<FeatureProxy> inFeatures) {
    Collections.sort(inFeatures, Comparator.comparingInt(FeatureProxy::getTotalCells));
  }

  protected void trimAndSortCells(List<CellProxy> inCells) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("entering trimAndSortCells " + inCells.size());
    }
    // Cells whose remaining value is zero add nothing and carry an infinite or NaN score, so they
    // are removed before the ascending sort by score.
    Iterables.removeIf(inCells, c -> c._remainingValue == 0);
    Collections.sort(inCells, Comparator.comparingDouble(CellProxy::getScore));
  }

  /**
   * Wraps a cell with its remaining value, the number of its features not yet in the covered
   * bitset, and a score of cost divided by that value.
   */
  class CellProxy {
    final Cell _cell;
    double _score;
    int _remainingValue;

    CellProxy(Cell inCell) {
      _cell = inCell;
      _remainingValue = _cell.getFeatureTotal();
      // A cell with cost 6 and 3 features starts with score 2.0.
      _score = (double) _cell.getCost() / _remainingValue;
    }

    boolean hasFeature(int inFeature) {
      return _cell.hasFeature(inFeature);
    }

    void updateRemaining(BitSet inAlreadyCovered) {
      _remainingValue = _cell.getFeatureTotal() - _cell.countFeatures(inAlreadyCovered);
      assert _remainingValue >= 0;
      // Continuing that example, if one of the 3 features is already covered the remaining value
      // is 2 and the score becomes 3.0.
      _score = (double) _cell.getCost() / _remainingValue;
    }

    double getScore() {
      return _score;
    }

    @Override
    public String toString() {
      return "CellProxy{" +
          "_cell=" + _cell +
          ", _score=" + _score +
          ", _remainingValue=" + _remainingValue +
          '}';
    }
  }

  /**
   * Pairs a feature index with its total from the problem data; the total serves only as the sort
   * key in sortFeatures.
   */
  class FeatureProxy {
    final int _index;
    final int _totalCells;

    FeatureProxy(int inIndex, int inTotalCells) {
      _index = inIndex;
      _totalCells = inTotalCells;
    }

    int getTotalCells() {
      return _totalCells;
    }

    @Override
    public String toString() {
      return "FeatureProxy{" +
          "_index=" + _index +
          ", _totalCells=" + _totalCells +
          '}';
    }
  }
}
