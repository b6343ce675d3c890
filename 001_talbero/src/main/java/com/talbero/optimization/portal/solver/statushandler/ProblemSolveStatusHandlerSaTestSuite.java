package com.talbero.optimization.portal.solver.statushandler;

import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.BaseSolveContext;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import java.io.File;

import org.apache.log4j.Logger;

public class ProblemSolveStatusHandlerSaTestSuite extends OptimizationBaseTestCase {
    
    private static final Logger LOGGER = Logger.getLogger(ProblemSolveStatusHandlerSaTestSuite.class);
    
    /**
     * Each test uses its own problem name, so loading one definition never replaces another
     * test's.
     */
    private static final String TEST_PROBLEM_NO_SOLVE_STATUS_HANDLER = "TESTNOSTATUSHANDLER";
    private static final String TEST_PROBLEM_W_SOLVE_STATUS_HANDLER = "TESTWSTATUSHANDLER";
    private static final String TEST_PROBLEM_W_NULL_COMPLETION_EVENT = "TESTWNULLCOMPLETIONEVENT";

    private static final String TEST_STRATEGY_FILE = "testdata/groovy/statushandler/SolveStatusHandlerStrategy.groovy";
    private static final String TEST_STRATEGY_W_NULL_COMPLETION_EVENT = "testdata/groovy/statushandler/SolveStrategyNullCompletionEvent.groovy";
    private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";
    private static final String TEST_STATUS_HANDLER_FILE = "testdata/groovy/statushandler/SolveStatusHandler.groovy";

    /**
     * Passed to client.get as the upper bound on waiting for a solve to finish.
     */
    private static final int PROBLEM_SOLVER_TIMEOUT = 600;

    public ProblemSolveStatusHandlerSaTestSuite(String inS) {
        super(inS);
    }

    /*
     * An invalid solve completion event returned from a strategy will result in a failed solve status event.
     */
    public void testNullSolveCompletionEvent() throws Exception {
        // These tests do no cleanup afterwards, so any definition left under this name is deleted
        // before loading. This definition uses a strategy that returns a null completion event,
        // plus a status handler.
        getExtensionManager().deleteProblemDefinition(TEST_PROBLEM_W_NULL_COMPLETION_EVENT);
        
        // have the Extension Manager load the test definition
        getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_W_NULL_COMPLETION_EVENT),
            new File(TEST_DATAPROVIDER_FILE),
            null, 
            new File(TEST_STATUS_HANDLER_FILE),
            TEST_PROBLEM_W_NULL_COMPLETION_EVENT,
            SolveStatusHandlerCompletionEvent.class.getName(),
            BaseSolveContext.class.getName());

        ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM_W_NULL_COMPLETION_EVENT);

        client.solve(new BaseSolveContext());

        // Blocks until the solve finishes or the timeout is reached.
        ISolveStatusEvent statusEvent = client.get(PROBLEM_SOLVER_TIMEOUT);

        assertNotNull("The Status Event returned from the Problem Solver is null.", statusEvent);

        // The test cases dictate that a null solve completion event returned from a strategy will result in a failed event
        assertTrue("The Status Event should have reported a failing test.", statusEvent.isFailure());

        // assert that the complete event has NOT been set on the status event
        assertNull("A null Solve Completion Event was returned.", statusEvent.getCompletionEvent());
    }

    /*
     * Tests that when no Solve Status Handler has been implemented for the definition, that the associated Solve Strategy executes as expected
     * and that the resulting status event can be received without error and contains the expected data.
     */
    public void testNoSolveStatusHandler() throws Exception {
        // This definition is loaded through the overload without a status handler file; that
        // absence is the case under test.
        getExtensionManager().deleteProblemDefinition(TEST_PROBLEM_NO_SOLVE_STATUS_HANDLER);
        
        // have the Extension Manager load the test definition
        getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
            new File(TEST_DATAPROVIDER_FILE),
            TEST_PROBLEM_NO_SOLVE_STATUS_HANDLER,
            SolveStatusHandlerCompletionEvent.class.getName(),
            BaseSolveContext.class.getName());

        ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM_NO_SOLVE_STATUS_HANDLER);

        client.solve(new BaseSolveContext());

        // get the status event from the problem solver;  
        // this method will block until the actual solve() call completes or the timeout is reached
        ISolveStatusEvent statusEvent = client.get(PROBLEM_SOLVER_TIMEOUT);

        // we should always be guarenteed an Event from a Problem Solver
        assertNotNull("The Status Event returned from the Problem Solver is null.", statusEvent);

        // A status that is neither success nor failure points to a broken setup and is failed
        // separately below.
        if (statusEvent.isFailure()) {
            // if we have a failing definition, that is a valid case, but raise a failure for this test
            fail("A failure occurred while solving the defined problem [messages = " + statusEvent.getMessages().toString() + "]");
        } else if (statusEvent.isSuccess()) {
            // Checked before the cast below; a completion event of another type would make the
            // cast throw ClassCastException.
            assertNotNull("A null Solve Completion Event was returned.", statusEvent.getCompletionEvent());

            // extract out the custom solve completion event 
            SolveStatusHandlerCompletionEvent completionEvent = (SolveStatusHandlerCompletionEvent) statusEvent.getCompletionEvent();
            // The flags are the keys recorded through addGroovyExecuted. Here only the strategy
            // key may be present.
            assertTrue("The Stategy for this test did not execute", completionEvent.groovyExecuted(SolveStatusHandlerCompletionEvent.STRATEGY_EXECUTED));
            assertFalse("The Solve Status Handler executed, whereas it shouldn't have executed for this test", completionEvent.groovyExecuted(SolveStatusHandlerCompletionEvent.STATUS_HANDLER_EXECUTED));
        } else {
            // if the status event is not defined as a success or failure, then something wrong with the test setup or implementation
            fail("The status event returned a status other than Success or Failure.");
        }
    }

    /*
     * Tests that when a Solve Status Handler has been implemented for the definition, that the associated Solve Strategy executes and a parsing of the strategy is made,
     * the Solve Status Handler executes and a post processing of the results is made, and that the resulting status event can be received without error and contains the expected data.
     */
    public void testSolveStatusHandler() throws Exception {
        // This definition is loaded with the status handler file, so both scripts should run on a
        // successful solve.
        getExtensionManager().deleteProblemDefinition(TEST_PROBLEM_W_SOLVE_STATUS_HANDLER);
        
        // have the Extension Manager load the test definition
        getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
            new File(TEST_DATAPROVIDER_FILE),
            null,
            new File(TEST_STATUS_HANDLER_FILE),
            TEST_PROBLEM_W_SOLVE_STATUS_HANDLER,
            SolveStatusHandlerCompletionEvent.class.getName(),
            BaseSolveContext.class.getName());

        ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM_W_SOLVE_STATUS_HANDLER);

        client.solve(new BaseSolveContext());

        // get the status event from the problem solver;  
        // this method will block until the actual solve() call completes or the timeout is reached
        ISolveStatusEvent statusEvent = client.get(PROBLEM_SOLVER_TIMEOUT);

        // we should always be guarenteed an Event from a Problem Solver
        assertNotNull("The Status Event returned from the Problem Solver is null.", statusEvent);

        if (statusEvent.isFailure()) {
            // if we have a failing definition, that is a valid case, but raise a failure for this test
            fail("A failure occurred while solving the defined problem [messages = " + statusEvent.getMessages().toString() + "]");
        } else if (statusEvent.isSuccess()) {
            assertNotNull("A null Solve Completion Event was returned.", statusEvent.getCompletionEvent());

            // extract out the custom solve completion event 
            SolveStatusHandlerCompletionEvent completionEvent = (SolveStatusHandlerCompletionEvent) statusEvent.getCompletionEvent();
            assertTrue("The Stategy for this test did not execute", completionEvent.groovyExecuted(SolveStatusHandlerCompletionEvent.STRATEGY_EXECUTED));
            // Both keys are required: the strategy ran, and the status handler ran on the same
            // completion event.
            assertTrue("The Solve Status Handler did not execute", completionEvent.groovyExecuted(SolveStatusHandlerCompletionEvent.STATUS_HANDLER_EXECUTED));
        } else {
            // if the status event is not defined as a success or failure, then something wrong with the test setup or implementation
            fail("The status event returned a status other than Success or Failure.");
        }
    }

}
