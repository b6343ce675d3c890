/*
 * JUnit tests of BasicSolutionService, using a small TSP test shell and EasyMock mocks. They check
 * that buildAndAdd stores the solution and returns the stored instance, and that build never
 * stores. They also check that putIfAbsent reports only the first insertion, that a null hash code
 * fails in two different ways, and that createResultsBuilder wires a builder from the problem
 * setup with a fresh state and results.
 */
package com.talbero.optimization.rise.soln;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.app.BasicAppContext;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.DecisionVariableService;
import com.talbero.optimization.rise.problem.ProblemSetup;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class BasicSolutionServiceTest extends BaseRiseTest
{

  @Test
  public void testBuildAndAdd()
  {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    BasicSolutionService solnService = (BasicSolutionService)shell.getSolutionService();
    DecisionState state = shell.createRandomDecisionState();
    // The service starts empty here, so this call takes the evaluate-and-insert branch of
    // buildAndAdd.
    Solution s = solnService.buildAndAdd(state);
    Assert.assertTrue(solnService.contains(state.getHashCode()));
    Assert.assertNotNull(s.getResults());
    Assert.assertNotNull(solnService.getSolution(state.getHashCode()));
    Assert.assertEquals(1, solnService.size());
    // assertSame, not assertEquals: later lookups must hand back the very instance that
    // buildAndAdd returned.
    Assert.assertSame(s, solnService.getSolution(s.getHashCode()));
  }

  /** {@link BasicSolutionService#putIfAbsent(Solution)} */
  @Test
  public void testPutIfAsbsent()
  {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    BasicSolutionService solnService = (BasicSolutionService)shell.getSolutionService();
    DecisionState state = shell.createRandomDecisionState();
    Solution s = solnService.build(state);
    // build evaluates without storing, so the hash is still absent at this point.
    Assert.assertFalse(solnService.contains(state.getHashCode()));
    // The first insert returns true. Repeating it with the same hash returns false and leaves the
    // map unchanged.
    Assert.assertTrue(solnService.putIfAbsent(s));
    Assert.assertFalse(solnService.putIfAbsent(s));
  }

  /** {@link BasicSolutionService#putIfAbsent(Solution)} */
  @Test(expected = NullPointerException.class)
  public void testPutIfAbsentNullHashCode()
  {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    BasicSolutionService solnService = (BasicSolutionService)shell.getSolutionService();
    DecisionState state = shell.createRandomDecisionState();
    Solution s = solnService.build(state);
    // Clearing the hash after build leaves a null key, which the backing ConcurrentHashMap rejects
    // with NullPointerException.
    s.getDecisionState().clearHashCode();
    solnService.putIfAbsent(s);
  }

  @Test(expected = IllegalArgumentException.class)
  public void testBuildAndAddMissingHashCode()
  {
    // The mock expects exactly one getHashCode call, returning null. checkArgument fails before
    // any resource lookup, so this service needs no init.
    DecisionState decisionState = EasyMock.createMock(DecisionState.class);
    EasyMock.expect(decisionState.getHashCode()).andReturn(null);
    EasyMock.replay(decisionState);
    try
    {
      BasicSolutionService solnService = new BasicSolutionService();
      solnService.buildAndAdd(decisionState);
    } finally
    {
      // Verifying in finally confirms that getHashCode was actually called, even though
      // buildAndAdd throws.
      EasyMock.verify(decisionState);
    }
  }

  @Test
  public void testCreateResultsBuilder()
  {
    AppContext appContext = new BasicAppContext();
    ProblemSetup problemSetup = EasyMock.createMock(ProblemSetup.class);
    Results results = EasyMock.createMock(Results.class);
    DecisionState decisionState = EasyMock.createMock(DecisionState.class);
    DecisionVariableService dvService = EasyMock.createMock(DecisionVariableService.class);
    ResultsBuilder resultsBuilder = EasyMock.createMock(ResultsBuilder.class);

    appContext.addResource(RiseResources.DV_SERVICE, dvService);
    appContext.addResource(RiseResources.PROBLEM_SETUP, problemSetup);

    // These four expectations match the steps of createResultsBuilder: get the builder from the
    // problem setup, make new results, make a new state from the dv service, then call setLocal
    // with both.
    EasyMock.expect(problemSetup.createResultsBuilder()).andReturn(resultsBuilder);
    EasyMock.expect(dvService.createNewState()).andReturn(decisionState);
    EasyMock.expect(resultsBuilder.createNewResults()).andReturn(results);
    // A void call made before replay is recorded as an expected call with these exact arguments.
    resultsBuilder.setLocal(decisionState, results);

    EasyMock.replay(problemSetup, results, decisionState, dvService, resultsBuilder);
    BasicSolutionService solutionService = new BasicSolutionService();
    // init attaches the context, so findResource inside the service finds the mocks added above.
    solutionService.init(appContext);
    ResultsBuilder myResultsBuilder = solutionService.createResultsBuilder();
    Assert.assertSame(resultsBuilder, myResultsBuilder);
    EasyMock.verify(problemSetup, results, decisionState, dvService, resultsBuilder);
  }

  @Test
  public void testBuild()
  {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    BasicSolutionService solnService = (BasicSolutionService)shell.getSolutionService();
    DecisionState state = shell.createRandomDecisionState();
    // build needs no hash code. With the hash cleared, each call returns a new solution, and
    // nothing is ever stored.
    state.clearHashCode();
    Solution soln = solnService.build(state);
    Assert.assertNull(soln.getHashCode());
    Assert.assertEquals(0, solnService.size());
    Assert.assertNotSame(soln, solnService.build(state));
  }

}
