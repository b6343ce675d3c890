/*
 * Builds a set-cover solution by repeatedly adding the cell with the lowest cost per still
 * uncovered feature, then dropping redundant cells the same way the greedy heuristic does. Each
 * cell proxy counts its uncovered features; after a cell is added, every feature it covers for the
 * first time is subtracted from each proxy holding it, emptied proxies are dropped and the rest
 * rescored. The loop stops once the results report as many covered features as there are features.
 * initSub must run first to set up the shared results, updater, selection and the comparator that
 * picks each next cell, and the RANDOM resource can shuffle the starting cell order.
 */
package com.talbero.optimization.riseexamples.scp.heuristic;

import com.carrotsearch.hppc.BitSet;
import com.google.common.collect.Lists;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetDv;
import com.talbero.optimization.rise.search.heuristic.AbstractHeuristicAlgorithm;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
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
public class ScpRichnessHeuristic extends AbstractHeuristicAlgorithm {

  @SuppressWarnings("unused")
  private static final Logger LOGGER = Logger.getLogger(ScpRichnessHeuristic.class);

  /**
   * When true, createCells shuffles the cell proxies; when absent it counts as false.
   */
  public static final TypedKey<Boolean> RANDOM = TypedKey.booleanKey(ScpRichnessHeuristic.class.getName() + "RANDOM");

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

  Comparator<CellProxy> _cellComparator;

  @Override
  protected void initSub(AppContext inContext) {
    super.initSub(inContext);
    _data = getProblemData();
    _cellCount = _data.getCellCount();
    _featureCount = _data.getFeatureCount();
    _criticalFeatures = new BitSet(_featureCount);
    _results = new ScpResultsBuilder(_data).createNewResults();
    _selectedCells = new LinkedList<>();
    _updater = new ScpResultsUpdater(_data).setResults(_results);
    // Taken once from the overridable getCellComparator hook and used for every pick in
    // createSolution.
    _cellComparator = getCellComparator();

  }

  Comparator<CellProxy> getCellComparator() {
    return new AddingCellComparator();
  }

  /**
   * Orders proxies by ascending score, so Collections.min yields the cell with the lowest cost per
   * uncovered feature.
   */
  static class AddingCellComparator implements Comparator<CellProxy> {

    @Override
    public int compare(CellProxy inCellOne, CellProxy inCellTwo) {
      return Double.compare(inCellOne._score, inCellTwo._score);
    }

  }

  LinkedList<CellProxy> createCells() {
    LinkedList<CellProxy> cells = Lists.newLinkedList();
    for (Cell c : _data.getCells()) {
      cells.add(new CellProxy(c));
    }
    // Order only matters among cells with equal scores, where it can change which one
    // Collections.min returns, so shuffled runs may reach different covers.
    if (findResource(RANDOM, false)) {
      Collections.shuffle(cells);
    }
    return cells;
  }

  @Override
  public Solution createSolution() {

    LinkedList<CellProxy> cells = createCells();

    do {
      // Collections.min throws NoSuchElementException if no proxies remain before every feature is
      // covered.
      CellProxy c = Collections.min(cells, _cellComparator);
      addToSelection(c);
      // The chosen proxy stays in the list until updateRemainingCells: all of its uncovered
      // features become newly covered, so its remaining value reaches zero and it is dropped
      // there.
      updateRemainingCells(c._cell, cells);
    } while (_results.getCoveredCount() < _featureCount);

    removeRedundantCells();
    return buildSolution(createDecisionState(createBitSet()));

  }

  /**
   * Cuts each proxy's remaining value by the features the just-added cell covered first, then
   * drops emptied proxies and rescores the rest.
   */
  protected void updateRemainingCells(Cell inSelected, List<CellProxy> inCells) {
    int n = _featureCount;
    for (int k = 0; k < n; k++) {
      // A count of exactly 1 right after the add means this cell is the first to cover the
      // feature. Example: the cell holds features 2, 5 and 8 and feature 5 was covered earlier, so
      // counts become 1, 2 and 1 and only features 2 and 8 are subtracted from every proxy that
      // holds them.
      if (inSelected.hasFeature(k) && _results.getFeatureCount(k) == 1) {
        for (CellProxy p : inCells) {
          p.removeFeature(k);
        }
      }
    }
    // Scores are recomputed only for proxies with a nonzero remaining value, which keeps the
    // division from using zero.
    Iterator<CellProxy> it = inCells.iterator();
    while (it.hasNext()) {
      CellProxy c = it.next();
      if (c._remainingValue == 0) {
        it.remove();
      } else {
        c.updateScore();
      }
    }
  }

  /**
   * Works as in the greedy heuristic: expensive cells are tried first, a cell is dropped only if
   * each of its features is held by another selected cell, and the critical bits are refreshed
   * after every drop.
   */
  protected void removeRedundantCells() {

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("entering removeRedundantCells");
    }
    updateCriticalFeatures();
    sortForRemoval(_selectedCells);

    int removalCount = 0;
    Iterator<Cell> it = _selectedCells.iterator();
    while (it.hasNext()) {
      Cell c = it.next();
      if (!c.hasAnyFeatures(_criticalFeatures)) {
        it.remove();
        c.remove(_updater);
        updateCriticalFeatures();
        removalCount++;
      }
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("removed " + removalCount + " redundant cells");
    }

  }

  /**
   * Cost descending, then feature total ascending, so the costliest cells are tried for removal
   * first.
   */
  protected void sortForRemoval(List<Cell> inCells) {
    Collections.sort(
        inCells,
        Comparator.comparingInt(Cell::getCost).reversed().thenComparingInt(Cell::getFeatureTotal)
    );
  }

  /**
   * Sets the bit of each feature held by at most one selected cell; bits are never cleared.
   */
  protected void updateCriticalFeatures() {
    int n = _featureCount;
    for (int j = 0; j < n; j++) {
      if (_results.getFeatureCount(j) <= 1) {
        _criticalFeatures.set(j);
      }
    }
  }

  protected BitSetDv createBitSet() {
    BitSetDv dv = new BitSetDv(_data.getCellCount());
    for (Cell c : _selectedCells) {
      dv.set(c.getCellIndex());
    }
    return dv;
  }

  /**
   * Adding through the updater raises the per-feature counts that updateRemainingCells and the
   * loop condition in createSolution read.
   */
  protected void addToSelection(CellProxy inCell) {
    Cell myCell = inCell._cell;
    _selectedCells.add(myCell);
    myCell.add(_updater);
  }

  /**
   * Remaining value starts at the cell's feature total and falls through removeFeature; the score
   * is cost divided by it, so cost 6 with 3 features gives 2.0.
   */
  class CellProxy {
    final Cell _cell;
    double _score;
    int _remainingValue;

    CellProxy(Cell inCell) {
      _cell = inCell;
      _remainingValue = _cell.getFeatureTotal();
      updateScore();
    }

    final void updateScore() {
      _score = (double) _cell.getCost() / _remainingValue;
    }

    /**
     * Decrements only when the cell holds the feature; each feature is passed in at most once,
     * since its count reaches exactly 1 only when it is first covered.
     */
    final void removeFeature(int inFeature) {
      if (_cell.hasFeature(inFeature)) {
        _remainingValue--;
      }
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

}
