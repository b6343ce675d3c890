package com.talbero.optimization.business;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.BaseSolveContext;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Test case verifying that additional configuration of the problem transaction
 * is honored.
 */
public class ProblemTransactionParamsSaTestSuite extends OptimizationBaseTestCase {

    private static final String PROBLEM_TYPE = "TEST_TRANSACTION_PARAMS";
    private static final String TEST_STRATEGY_FILE = "testdata/groovy/TransactionParamsStrategy.groovy";
    private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";
    /**
     * Maximum number of seconds to wait for the solve status.
     */
    private static final int TEST_DURATION = 60;

    public ProblemTransactionParamsSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * Test to see if an existing problem definition can be solved successfully
     * and verify the bound transaction completion event and parameters.
     * @throws Exception
     */
    public void testTransactionParamsBound() throws Exception {

        // Load the problem definition
        getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE),
                PROBLEM_TYPE, TransactionParamsSolveCompletionEvent.class.getName(), BaseSolveContext.class.getName());

        // The finally block deletes the problem definition even when an assertion fails, so later
        // runs can load it again.
        try {
            // Create the problem solver client
            ProblemSolverClient client = new ProblemSolverClient(getPassedUserContext(), PROBLEM_TYPE);

            // Schedule the problem execution
            client.solve(new BaseSolveContext());

            // Block until the result is known or time length surpassed
            ISolveStatusEvent statusEvent = client.get(TEST_DURATION, TimeUnit.SECONDS);

            // Assert the status returned
            assertNotNull("A status event should have been returned.", statusEvent);
            // The completion event is only checked after a successful solve.
            assertTrue("The problem execution should have completed successfully.", statusEvent.isSuccess());
            ISolveCompletionEvent completionEvent = statusEvent.getCompletionEvent();
            assertNotNull("A solve completion event should have been returned.", completionEvent);
            // This type check guards the cast below and shows that the completion event class
            // given to loadProblemDefinition was used.
            assertTrue("The solve completion event should be of the correct type.",
                    completionEvent instanceof TransactionParamsSolveCompletionEvent);

            TransactionParamsSolveCompletionEvent transParams = (TransactionParamsSolveCompletionEvent)completionEvent;
            // Shows that the transaction ran under the user context that was passed in, not some
            // other bound context.
            assertEquals("The user context bound to the transaction should be the same as that passed",
                    transParams.getBoundUserContext(), transParams.getPassedUserContext());
        } finally {
            // Make sure we remove the problem definition
            getExtensionManager().deleteProblemDefinition(PROBLEM_TYPE);
        }
    }

    /**
     * A system user context for a fixed scope address, used as the expected passed context.
     */
    public UserContext getPassedUserContext() {
        return UserContextUtils.getSystemUserContext(ScopeCoordinates.getScopeCoordinatesFromScopeAddress("1.1.1.1"));
    }

    /**
     * Completion event that supports the passing of a user context.
     */
    private static class TransactionParamsSolveCompletionEvent implements ISolveCompletionEvent {

        private UserContext _boundUserContext;
        private UserContext _passedUserContext;

        public TransactionParamsSolveCompletionEvent(UserContext inBoundUserContext, UserContext inPassedUserContext) {
            _boundUserContext = inBoundUserContext;
            _passedUserContext = inPassedUserContext;
        }

        public UserContext getBoundUserContext() {
            return _boundUserContext;
        }

        public UserContext getPassedUserContext() {
            return _passedUserContext;
        }
    }
}
