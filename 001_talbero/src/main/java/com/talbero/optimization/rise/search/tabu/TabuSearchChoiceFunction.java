/*
 * Chooses one candidate move using the provider's comparator, where a candidate that compares
 * lower is preferred; a move that reaches a new top score wins regardless. select uses selectBest
 * when every candidate is tabu and selectBestNotTabu otherwise. Both selection methods read the
 * comparator once per call and ask the tracker once per candidate.
 */
package com.talbero.optimization.rise.search.tabu;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.evaluation.CandidateMove;
import com.talbero.optimization.rise.search.evaluation.ChoiceFunction;
import com.talbero.optimization.rise.search.evaluation.PreferenceProvider;
import com.talbero.optimization.rise.search.publish.TopScoreTracker;

import java.util.Collection;
import java.util.Comparator;

public class TabuSearchChoiceFunction implements ChoiceFunction {

    protected TopScoreTracker _topScoreTracker;
    protected PreferenceProvider _preferenceProvider;

    @Override
    public <T extends CandidateMove> T select(final Collection<T> inChoices) {
        return isEveryMoveTabu(inChoices) ? selectBest(inChoices) : selectBestNotTabu(inChoices);
    }

    /**
     * An empty collection counts as all tabu, so select sends it to selectBest, which then returns
     * null.
     */
    public static boolean isEveryMoveTabu(final Collection<? extends CandidateMove> inChoices) {
        for (CandidateMove c : inChoices) {
            if (!c.isTabu()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts from the first non-tabu candidate. A later candidate that is a new top score takes
     * over even if tabu; otherwise a non-tabu one that compares lower does. Once a top score is
     * held, only another top score replaces it. Returns null when no candidate is non-tabu and
     * none is a top score. Example with lowest preferred and scores 2, 1 (top), 0 in that order: 2
     * starts, 1 takes over, 0 is ignored.
     */
    public <T extends CandidateMove> T selectBestNotTabu(final Collection<T> inChoices) {
        T best = null;
        final Comparator<ObjectiveScore> activePreference = _preferenceProvider.get();
        boolean newTopScore = false;
        for (T c : inChoices) {
            if (best == null && !c.isTabu()) {
                best = c;
                newTopScore = isNewTopScore(c);
            } else for (; ; ) {
                if (isNewTopScore(c)) {
                    newTopScore = true;
                    best = c;
                    break;
                }
                if (newTopScore || c.isTabu()) {
                    break;
                }
                if (activePreference.compare(c.getScore(), best.getScore()) < 0) {
                    best = c;
                    break;
                }
                break;
            }
        }
        return best;
    }

    /**
     * Same rules as selectBestNotTabu except that tabu status is never read, so the first
     * candidate always starts as best.
     */
    public <T extends CandidateMove> T selectBest(final Collection<T> inMoves) {
        final Comparator<ObjectiveScore> activePreference = _preferenceProvider.get();
        T best = null;
        boolean newTopScore = false;
        for (T c : inMoves) {
            if (best == null) {
                best = c;
                newTopScore = isNewTopScore(c);
            } else for (; ; ) {
                if (isNewTopScore(c)) {
                    newTopScore = true;
                    best = c;
                    break;
                }
                if (newTopScore) {
                    break;
                }
                if (activePreference.compare(c.getScore(), best.getScore()) < 0) {
                    best = c;
                    break;
                }
                break;
            }
        }
        return best;
    }

    public void setTopScoreTracker(final TopScoreTracker inTopScoreTracker) {
        _topScoreTracker = inTopScoreTracker;
    }

    public void setPreferenceProvider(final PreferenceProvider inPreferenceProvider) {
        _preferenceProvider = inPreferenceProvider;
    }

    protected boolean isNewTopScore(CandidateMove inMove) {
        return _topScoreTracker.isNewTopScore(inMove.getScore());
    }

}
