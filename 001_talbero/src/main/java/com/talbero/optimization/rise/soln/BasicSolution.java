package com.talbero.optimization.rise.soln;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.hash.HashCode;

import java.io.Serializable;
import java.util.Objects;

/**
 * A Solution is an immutable reference to a DecisionState. The solution also contains the results of
 * evaluating the DecisionState for the given optimization problem.
 * <p>
 * A BasicSolution should not be created directly. Instead, use a SolutionService, which will create
 * and track solution that need to be referenced from multiple locations. This prevents the existance
 * of multiple copies of the same solution from competing threads.
 *
 *
 */
public class BasicSolution implements Solution, Serializable
{

  /**
   * The references are final, but copyValueOf can still overwrite the contents they point to.
   */
  private final DecisionState _state;
  private final Results _results;

  /**
   * Construct the solution.
   *
   * @param inState
   * @param inResults
   */
  public BasicSolution(final DecisionState inState, final Results inResults)
  {
    _state = Objects.requireNonNull(inState);
    _results = Objects.requireNonNull(inResults);
  }

  @Override
  public DecisionState getDecisionState()
  {
    return _state;
  }

  @Override
  public HashCode getHashCode()
  {
    // May be null if the state's hash code was cleared; build() allows that.
    return _state.getHashCode();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends Results> T getResults()
  {
    // The caller chooses T; a mismatched type fails with ClassCastException where the result is
    // assigned.
    return (T)_results;
  }

  @Override
  public Solution safeClone()
  {
    return new BasicSolution(_state.safeClone(), _results.safeClone());
  }

  @Override
  public void copyValueOf(final Solution inOther)
  {
    // Copying onto itself is rejected.
    if(inOther == this)
      throw new IllegalArgumentException("cannot create a self copy");

    getDecisionState().copyValueOf(inOther.getDecisionState());
    getResults().copyValueOf(inOther.getResults());
  }

  @Override
  public String toString()
  {
    // Prints only the hash, since state and results can be large.
    return "BasicSolution{" +
        "_hash=" + _state.getHashCode() +
        '}';
  }

}
