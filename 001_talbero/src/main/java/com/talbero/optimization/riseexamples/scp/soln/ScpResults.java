/*
 * Holds the running totals of one candidate cover: the cell count and cost, per-feature coverage
 * counts, and penalties for features covered fewer than once or twice. ScpResultsUpdater changes
 * these package-private fields in place. ScpResultsBuilder creates, resets and restores them.
 * _featureCounts is null after construction and must be given an array sized to the feature count
 * before reset, copyValueOf or clone.
 */
package com.talbero.optimization.riseexamples.scp.soln;

import com.talbero.optimization.rise.soln.Results;

import java.io.Serializable;
import java.util.Arrays;

public class ScpResults implements
        Cloneable,
        Results,
        Serializable {

    int _cellCount;
    long _cost;
    int _coveredCount;         // # features covered
    /**
     * Starts at the sum of every feature's minimum cost and drops by that feature's minimum cost
     * when it is first covered, reaching zero once all features are covered.
     */
    long _uncoveredPenalty;
    /**
     * Like _uncoveredPenalty but drops only when a feature gains its second covering cell.
     */
    long _uncoveredSlackPenalty;
    /**
     * Counts features covered at least twice, since it is not lowered when a count goes from two
     * to three.
     */
    int _slackOne;              // # features covered two times
    /**
     * Counts features covered three or more times.
     */
    int _slackTwo;
    /**
     * Set by ScpResultsBuilder.update as the drop in cost plus uncovered penalty per unit cost of
     * the flipped cell.
     */
    double _marginalCostRatio;
    double _marginalSlackRatio;
    int[] _featureCounts;      // # of times features are covered
    long _featureTotal;

    protected ScpResults() {
    }

    @Override
    public void copyValueOf(final Results inOther) {
        final ScpResults other = (ScpResults) inOther;
        _cellCount = other._cellCount;
        _cost = other._cost;
        _slackOne = other._slackOne;
        _slackTwo = other._slackTwo;
        _uncoveredPenalty = other._uncoveredPenalty;
        _uncoveredSlackPenalty = other._uncoveredSlackPenalty;
        _marginalCostRatio = other._marginalCostRatio;
        _marginalSlackRatio = other._marginalSlackRatio;
        _coveredCount = other._coveredCount;
        _featureTotal = other._featureTotal;
        // Copies this object's array length, so both arrays must be equally long; the array itself
        // is kept, so an updater aliasing it stays valid.
        System.arraycopy(other._featureCounts, 0, _featureCounts, 0, _featureCounts.length);
    }

    @Override
    public ScpResults safeClone() {
        return clone();
    }

    @Override
    protected ScpResults clone() {
        try {
            final ScpResults myClone = (ScpResults) super.clone();
            // Gives the clone its own counts array, which the shallow super.clone would otherwise
            // share.
            myClone._featureCounts = Arrays.copyOf(_featureCounts, _featureCounts.length);
            return myClone;
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    void reset(final long inMaxUncoveredPenalty) {
        _cellCount = 0;
        _slackOne = 0;
        _slackTwo = 0;
        // With no cell chosen, no feature is covered, so both penalties return to their maximum.
        _uncoveredPenalty = inMaxUncoveredPenalty;
        _uncoveredSlackPenalty = inMaxUncoveredPenalty;
        _marginalCostRatio = 0;
        _marginalSlackRatio = 0;
        _coveredCount = 0;
        _cost = 0;
        _featureTotal = 0;
        Arrays.fill(_featureCounts, 0);
    }

    public int getSlackOne() {
        return _slackOne;
    }

    public int getSlackTwo() {
        return _slackTwo;
    }

    public double getMarginalCostRatio() {
        return _marginalCostRatio;
    }

    public long getUncoveredSlackPenalty() {
        return _uncoveredSlackPenalty;
    }

    public double getMarginalSlackRatio() {
        return _marginalSlackRatio;
    }

    public int getCoveredCount() {
        return _coveredCount;
    }

    public int getCellCount() {
        return _cellCount;
    }

    public long getCost() {
        return _cost;
    }

    public long getFeatureTotal() {
        return _featureTotal;
    }

    public int getFeatureCount(final int inFeatureIndex) {
        return _featureCounts[inFeatureIndex];
    }

    public int[] getFeatureCounts() {
        // Returns the live array, not a copy, so writes to it change these results.
        return _featureCounts;
    }

    public long getUncoveredPenalty() {
        return _uncoveredPenalty;
    }

    @Override
    public boolean deepEquals(final Results inObject) {
        if (this == inObject) {
            return true;
        }
        if (inObject == null || getClass() != inObject.getClass()) {
            return false;
        }
        final ScpResults that = (ScpResults) inObject;
        if (_cellCount != that._cellCount) {
            return false;
        }
        if (_cost != that._cost) {
            return false;
        }
        if (_coveredCount != that._coveredCount) {
            return false;
        }
        if (_uncoveredPenalty != that._uncoveredPenalty) {
            return false;
        }
        if (_uncoveredSlackPenalty != that._uncoveredSlackPenalty) {
            return false;
        }
        if (_slackOne != that._slackOne) {
            return false;
        }
        if (_slackTwo != that._slackTwo) {
            return false;
        }
        if (_featureTotal != that._featureTotal) {
            return false;
        }
        if (!Arrays.equals(_featureCounts, that._featureCounts)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ScpResults{" +
                "_cellCount=" + _cellCount +
                ", _cost=" + _cost +
                ", _coveredCount=" + _coveredCount +
                ", _uncoveredCost=" + _uncoveredPenalty +
                ", _slackOne=" + _slackOne +
                ", _slackTwo=" + _slackTwo +
                ", _featureTotal=" + _featureTotal +
                '}';
    }
}
