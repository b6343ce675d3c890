/*
 * Stores per-iteration search statistics written by the evaluator during selection and acceptance.
 * These are the candidate and tabu counts, the candidate list, how the accepted score compared
 * with the previous one, and flags for a new top score or an already visited state. nextIteration
 * advances the iteration number and clears everything else, so the setters for an iteration must
 * be called after it.
 */
package com.talbero.optimization.rise.search.tabu;

import com.talbero.optimization.rise.search.evaluation.CandidateMove;
import com.talbero.optimization.rise.search.iteration.AbstractIterationRecord;

import java.util.Collections;

/**
 * Holds information about the latest iteration, recorded during evaluation.
 */
public class TabuSearchIterationRecord extends AbstractIterationRecord {
    private int _iterationNumber;
    private int _candidateCount;
    private int _tabuCount;
    /**
     * Comparator result of the accepted score against the previously accepted one; a negative
     * value means the new score is preferred.
     */
    private int _compareToPrevious;
    private boolean _newBestScore;
    private boolean _alreadyVisited;
    private Iterable<CandidateMove> _candidates;

    @Override
    public void nextIteration() {
        // Only the counter carries over: after iteration 4 it becomes 5, with both flags false,
        // all counts zero and no candidates.
        ++_iterationNumber;
        _candidateCount = 0;
        _tabuCount = 0;
        _compareToPrevious = 0;
        _newBestScore = false;
        _alreadyVisited = false;
        _candidates = Collections.emptyList();
    }

    @Override
    public int getIterationNumber() {
        return _iterationNumber;
    }

    @Override
    public int getCandidateCount() {
        return _candidateCount;
    }

    @Override
    public int getTabuCount() {
        return _tabuCount;
    }

    @Override
    public boolean isImprovement() {
        // Zero, the reset value, counts as no improvement, as does any positive result.
        return _compareToPrevious < 0;
    }

    @Override
    public boolean isNewTopScore() {
        return _newBestScore;
    }

    @Override
    public void setIterationNumber(final int inNumber) {
        _iterationNumber = inNumber;
    }

    @Override
    public void setCandidateCount(final int inCount) {
        _candidateCount = inCount;
    }

    @Override
    public void setTabuCount(final int inCount) {
        _tabuCount = inCount;
    }

    @Override
    public void setCompareToPrevious(final int inCompare) {
        _compareToPrevious = inCompare;
    }

    @Override
    public void setNewTopScore() {
        _newBestScore = true;
    }

    @Override
    public boolean isAlreadyVisited() {
        return _alreadyVisited;
    }

    @Override
    public void setAlreadyVisited() {
        _alreadyVisited = true;
    }

    @Override
    public Iterable<CandidateMove> getCandidates() {
        return _candidates;
    }

    @Override
    public void setCandidates(final Iterable<? extends CandidateMove> inCandidates) {
        // The caller's iterable is kept as given, not copied; when set by the evaluator it is a
        // view over its candidate pool.
        _candidates = (Iterable<CandidateMove>) inCandidates;
    }

    @Override
    public String toString() {
        return "iteration " + _iterationNumber + ", _candidateCount=" + _candidateCount
                + ", _tabuCount=" + _tabuCount
                + ", _alreadyVisited=" + _alreadyVisited
                + '}';
    }
}
