/*
 * Debugging ResultsBuilder that forwards every call to a backing builder from the problem setup
 * and cross-checks its incremental work. setPreviousSolution validates the previous solution with
 * the decision variable factories and asserts that the backing builder's copy deeply equals it.
 * After each accept, it replays the move on the previous solution's state and evaluates that state
 * from scratch into a spare results object. It then compares the result with the builder's
 * incrementally updated results, undoes the move, and confirms the previous state is restored.
 * Failures surface as JUnit assertion errors.
 */
package com.talbero.optimization.rise.soln;

import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.DecisionVariableFactory;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.nbhd.Move;

import java.util.List;

import org.apache.log4j.Logger;
import org.junit.Assert;

/**
 * A ResultsBuilder that performs validations. It is significantly slower than using a
 * normal ResultsBuilder, but can useful when debugging.
 *
 */
public class CheckedResultsBuilder implements ResultsBuilder<Results>
{

  private static final Logger LOGGER = Logger.getLogger(CheckedResultsBuilder.class);

  /*
   =======================
   Globals
   =======================
   */

  /** The backing ResultsBuilder */
  private final ResultsBuilder<Results> _backing;

  /** The decision variables */
  private final List<DecisionVariableFactory> _factories;

  /** Used to verify the builder */
  private final Results _expectedResults;

  /**
   * Will double-check the results of the Move when this is the previous solution to a local search.
   */
  private Solution _prevSolution;

  /*
   =======================
   Structors
   =======================
   */

  public CheckedResultsBuilder(final AppContext inContext)
  {
    // The context must already hold both the problem setup and the dv service resources, or
    // construction fails.
    _backing = inContext.findResource(RiseResources.PROBLEM_SETUP).createResultsBuilder();
    _factories = inContext.findResource(RiseResources.DV_SERVICE).getFactories();
    // One spare results object is reused by every accepted-move check and overwritten each time.
    _expectedResults = _backing.createNewResults();
    LOGGER.warn("this class slows performance, and should only be used in tests");
  }

  /*
   =======================
   ResultsBuilder
   =======================
   */

  @Override
  public Results createNewResults()
  {
    return _backing.createNewResults();
  }

  @Override
  public void buildResults(final DecisionState inState, final Results inRecycle)
  {
    _backing.buildResults(inState, inRecycle);
  }

  @Override
  public void setLocal(final DecisionState inState, final Results inResults)
  {
    _backing.setLocal(inState, inResults);
  }

  @Override
  public Results build()
  {
    return _backing.build();
  }

  @Override
  public DecisionState getDecisionState()
  {
    return _backing.getDecisionState();
  }

  @Override
  public <T extends Results> T getResults()
  {
    return _backing.getResults();
  }

  @Override
  public HashCode getHashCode()
  {
    return _backing.getHashCode();
  }

  @Override
  public void setPreviousSolution(final Solution inPrevSolution)
  {
    Assert.assertNotSame(this, _prevSolution);
    _backing.setPreviousSolution(inPrevSolution);

    _prevSolution = inPrevSolution;
    // The backing builder must have copied the previous solution into its own objects, not aliased
    // them.
    Assert.assertNotSame(_backing.getDecisionState(), _prevSolution.getDecisionState());
    Assert.assertNotSame(_backing.getResults(), _prevSolution.getResults());

    // First each variable is validated through its factory, then the backing copy is compared
    // deeply, both state and results.
    checkState(_prevSolution.getDecisionState());
    deepEqualsState(_prevSolution.getDecisionState(), _backing.getDecisionState());
    deepEqualsResults(_prevSolution.getResults(), _backing.getResults());
  }

  @Override
  public void update(final Move inMove)
  {
    _backing.update(inMove);
  }

  @Override
  public void rollback(final Move inMove)
  {
    _backing.rollback(inMove);
  }

  @Override
  public void accept(final Move inMove)
  {
    _backing.accept(inMove);
    // The check runs after the backing accept, so the builder already holds the state after the
    // move.
    checkAcceptedMove(inMove);
  }

  @Override
  public void updateAndAccept(final Move inMove)
  {
    _backing.updateAndAccept(inMove);
    checkAcceptedMove(inMove);
  }

  @Override
  public Solution safeClone()
  {
    return _backing.safeClone();
  }

  @Override
  public void copyValueOf(final Solution inOther)
  {
    _backing.copyValueOf(inOther);
  }

  protected void checkAcceptedMove(final Move inMove)
  {
    // This needs setPreviousSolution to have been called first, otherwise _prevSolution is null
    // here.
    checkSolution(this);

    // The clone is taken before the move runs, so the undo can be compared against the original
    // values.
    DecisionState prevStateClone = _prevSolution.getDecisionState().safeClone();
    // This temporarily changes the previous solution's state; undoMove restores it only if no
    // assertion fails in between.
    inMove.executeMove(_prevSolution.getDecisionState());

    // todo - print out a better message when there are failures
    deepEqualsState(getDecisionState(), _prevSolution.getDecisionState());

    // A full evaluation of the moved state, which must deeply equal the builder's incrementally
    // updated results.
    buildResults(_prevSolution.getDecisionState(), _expectedResults);
    deepEqualsResults(_expectedResults, getResults());
    inMove.undoMove(_prevSolution.getDecisionState());
    // Confirms that undoMove exactly reverses executeMove on the previous state.
    deepEqualsState(prevStateClone, _prevSolution.getDecisionState());
  }

  protected void deepEqualsResults(final Results inExpected, final Results inTest)
  {
    Assert.assertTrue("results are not equal", inExpected.deepEquals(inTest));
  }
  
  protected void deepEqualsState(final DecisionState inState1, final DecisionState inState2)
  {
    // Sizes are compared first so the loop index is valid for both states.
    Assert.assertEquals(inState1.size(), inState2.size());
    int n = inState1.size();
    for(int i = 0; i < n; i++)
    {
      Assert.assertTrue(inState1.get(i).deepEquals(inState2.get(i)));
    }
  }

  /*
   Overrides
   */

  protected void checkSolution(final Solution inSolution)
  {
    checkState(inSolution.getDecisionState());
    checkResults(inSolution.getResults());
  }

  protected void checkState(final DecisionState inState)
  {
    for(DecisionVariableFactory f : _factories)
    {
      // Each factory checks only the variable at its own index; variables with no factory in the
      // list are not checked.
      f.checkState(inState.get(f.getDvIndex()));
    }
  }

  /**
   * This is an empty hook that subclasses can override to validate results.
   */
  protected void checkResults(final Results inResults)
  {

  }

}
