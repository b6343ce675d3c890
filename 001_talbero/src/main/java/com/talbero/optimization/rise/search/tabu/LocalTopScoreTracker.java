/*
 * Keeps a per-thread best score so a worker can judge its candidates against the shared best
 * without writing to the shared tracker. beforeIteration copies the shared tracker's top score,
 * and isNewTopScore replaces it whenever the comparator ranks the offered score ahead. Later
 * checks in the same round then run against the improved value. The three other interface methods
 * throw UnsupportedOperationException.
 */
package com.talbero.optimization.rise.search.tabu;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.publish.TopScoreTracker;
import com.talbero.optimization.rise.soln.Solution;

import java.util.Comparator;

/**
 * Per-thread top score tracker, seeded from the global tracker before each iteration.
 *
 */
public class LocalTopScoreTracker implements TopScoreTracker {
    private final TopScoreTracker _globalTracker;
    private final Comparator<ObjectiveScore> _outcomePreference;
    private ObjectiveScore _topScore;

    public LocalTopScoreTracker(TopScoreTracker inGlobalTracker, Comparator<ObjectiveScore> inOutcomePreference) {
        _globalTracker = inGlobalTracker;
        _outcomePreference = inOutcomePreference;
    }

    public void beforeIteration() {
        // Must run before isNewTopScore in each round; until it has run once, _topScore is null
        // and that null is what the comparator receives.
        _topScore = _globalTracker.getTopScore();
    }

    @Override
    public boolean isNewTopScore(ObjectiveScore inScore) {
        // Only a strictly preferred score counts: a score that compares equal (result 0) leaves
        // the top unchanged and returns false.
        if(_outcomePreference.compare(inScore, _topScore) < 0) {
            _topScore = inScore;
            return true;
        }

        return false;
    }

    @Override
    public ObjectiveScore getTopScore() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Solution getTopSolution() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isIterationNewTopScore() {
        throw new UnsupportedOperationException();
    }
}
