/*
 * Iteration record for simulated annealing that keeps only an iteration counter and a flag for a
 * new top score in the current iteration. Candidate, tabu, comparison and visited setters are
 * ignored, and their getters return fixed answers: one candidate, zero tabu, no improvement, never
 * visited and no candidates.
 */
package com.talbero.optimization.rise.search.sa;

import com.talbero.optimization.rise.search.evaluation.CandidateMove;
import com.talbero.optimization.rise.search.iteration.AbstractIterationRecord;

import java.util.Collections;

/**
 * Iterations record for Simulated Annealing. This implementation
 * assumes that a candidate is not recorded as it is rejected.
 * 
 */
public class SimAnnealingIterationRecord extends AbstractIterationRecord {

  private int _iterationNumber;
  private boolean _newBestScore;

  @Override
  public void nextIteration() {
    // Clearing the flag here means setNewTopScore must be called after the previous nextIteration
    // for it to be seen; the simulated annealing loop sets it before calling nextIteration in the
    // same pass.
    ++_iterationNumber;
    _newBestScore = false;
  }

  @Override
  public int getIterationNumber() {
    return _iterationNumber;
  }

  @Override
  public int getCandidateCount() {
    return 1;
  }

  @Override
  public int getTabuCount() {
    return 0;
  }

  @Override
  public boolean isImprovement() {
    return false;
  }

  @Override
  public boolean isNewTopScore() {
    return _newBestScore;
  }

  @Override
  public void setIterationNumber(int inNumber) {
    _iterationNumber = inNumber;
  }

  @Override
  public void setCandidateCount(int inCount) {
  }

  @Override
  public void setTabuCount(int inCount) {
  }

  @Override
  public void setCompareToPrevious(int inCompare) {
  }

  @Override
  public void setNewTopScore() {
    _newBestScore = true;
  }

  @Override
  public boolean isAlreadyVisited() {
    return false;
  }

  @Override
  public void setAlreadyVisited() {
  }

  @Override
  public Iterable<CandidateMove> getCandidates() {
    return Collections.emptyList();
  }

  @Override
  public void setCandidates(Iterable<? extends CandidateMove> inCandidates) {
    // Unlike the other setters, which silently ignore their input, this one rejects every call.
    throw new UnsupportedOperationException();
  }
}
