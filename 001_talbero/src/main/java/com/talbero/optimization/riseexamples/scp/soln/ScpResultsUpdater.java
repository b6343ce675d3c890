/*
 * Applies coverage changes to one bound ScpResults: feature counts, covered and slack tallies,
 * penalties, cost, cell count and total. setResults must be called before any other method, and
 * rebinding sends later updates to the new results.
 */
package com.talbero.optimization.riseexamples.scp.soln;

import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;

public class ScpResultsUpdater implements ScpUpdater {

    final int[] _minFeatureCosts;
    ScpResults _results;
    int[] _featureCounts;

    public ScpResultsUpdater(final ScpProblemData inData) {
        _minFeatureCosts = inData.getFeatureMinCosts();
    }

    public ScpResultsUpdater setResults(final ScpResults inResults) {
        _results = inResults;
        // Caches the results' own counts array, so updates write straight into it.
        _featureCounts = inResults._featureCounts;
        return this;
    }

    @Override
    public void incrementFeature(final int inIndex) {
        // The post-increment yields the old count. Going from 0 to 1 covers the feature, 1 to 2
        // clears its slack penalty, and 2 to 3 adds it to _slackTwo; higher counts change only the
        // array.
        final int previous = _featureCounts[inIndex]++;
        if (previous == 0) {
            ++_results._coveredCount;
            _results._uncoveredPenalty -= _minFeatureCosts[inIndex];
        } else if (previous == 1) {
            ++_results._slackOne;
            _results._uncoveredSlackPenalty -= _minFeatureCosts[inIndex];
        } else if (previous == 2) {
            ++_results._slackTwo;
        }
    }

    @Override
    public void decrementFeature(final int inIndex) {
        // Mirrors incrementFeature using the new count, so an add followed by a remove restores
        // every total.
        final int updated = --_featureCounts[inIndex];
        if (updated == 0) {
            --_results._coveredCount;
            _results._uncoveredPenalty += _minFeatureCosts[inIndex];
        } else if (updated == 1) {
            --_results._slackOne;
            _results._uncoveredSlackPenalty += _minFeatureCosts[inIndex];
        } else if (updated == 2) {
            --_results._slackTwo;
        }
    }

    @Override
    public void updateTotal(final int inDelta) {
        _results._featureTotal += inDelta;
    }

    @Override
    public void updateCost(final int inDelta) {
        _results._cost += inDelta;
    }

    @Override
    public void addCell() {
        ++_results._cellCount;
    }

    @Override
    public void removeCell() {
        --_results._cellCount;
    }
}
