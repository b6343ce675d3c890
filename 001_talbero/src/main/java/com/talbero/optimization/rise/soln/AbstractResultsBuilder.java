/*
 * Base ResultsBuilder that holds one local decision state and results pair, supplied through
 * setLocal, and serves the getters, hash, copying and cloning from that pair. setPreviousSolution
 * may be called only once and copies that solution's values into the local pair. build evaluates
 * the local state into the local results in place and returns that same results object. update,
 * rollback and accept throw UnsupportedOperationException here, so updateAndAccept only works in
 * subclasses that override them.
 */
package com.talbero.optimization.rise.soln;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.nbhd.Move;

/**
 * Adapter base class for ResultsBuilders.
 *
 */
public abstract class AbstractResultsBuilder<T extends Results> implements ResultsBuilder<T>
{

  /** The local state */
  protected DecisionState _localState;

  /** The local evaluation result */
  protected T _localResults;

  /**
   * This solution is being used as the basis for local search.
   */
  protected Solution _previousSolution;

  @Override
  public void setLocal(final DecisionState inState, final T inResults)
  {
    _localState = inState;
    _localResults = inResults;
  }

  @Override
  public DecisionState getDecisionState()
  {
    return _localState;
  }

  @Override
  public T getResults()
  {
    return _localResults;
  }

  @Override
  public HashCode getHashCode()
  {
    // This throws NullPointerException if setLocal has not been called yet.
    return _localState.getHashCode();
  }

  @Override
  public void setPreviousSolution(final Solution inPreviousSolution)
  {
    // A second call fails even when it passes the same solution, and the check runs before
    // assignment, so the first stored solution stays.
    Preconditions.checkState(_previousSolution == null, "setPreviousSolution has already been called");
    _previousSolution = Preconditions.checkNotNull(inPreviousSolution);
    // Values are copied into the existing local objects rather than replacing them, so setLocal
    // must have supplied them first.
    copyValueOf(_previousSolution);
  }

  @Override
  public void updateAndAccept(final Move inMove)
  {
    update(inMove);
    accept(inMove);
  }

  @Override
  public void copyValueOf(final Solution inOther)
  {
    // This is only an identity check: a different Solution wrapping the same local objects would
    // still pass.
    if(inOther == this)
      throw new IllegalArgumentException("cannot create a self copy");

    _localState.copyValueOf(inOther.getDecisionState());
    _localResults.copyValueOf(inOther.getResults());
  }

  @Override
  public T build()
  {
    // Results are filled in place, so each build call overwrites and returns the same object.
    buildResults(_localState, _localResults);
    return _localResults;
  }

  @Override
  public Solution safeClone()
  {
    // The returned solution is made from safeClone of each local object, not from the builder's
    // own objects.
    return new BasicSolution(_localState.safeClone(), _localResults.safeClone());
  }

  @Override
  public void update(final Move inMove)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void rollback(final Move inMove)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void accept(final Move inMove)
  {
    throw new UnsupportedOperationException();
  }

}
