/*
 * Each test builds a ProblemSolverClient for a problem type id, starts it with a null solve
 * context and waits at most ten seconds for the status event. It then checks that the event
 * reports FAILURE with the expected message. The throwing-strategy test first registers its
 * problem definition from two Groovy scripts and removes it in finally, so a failed assertion does
 * not leave the definition behind for other tests.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Solves through ProblemSolverClient in the two ways the extension path fails: a problem type that
 * does not exist, and a strategy extension that throws.
 */
public class ProblemSolverExtensionFailureSaTestSuite extends OptimizationBaseTestCase {

    private static final String TEST_PROBLEM = "TESTTHROWINGSTRATEGY";
    private static final String TEST_STRATEGY_FILE = "testdata/groovy/ThrowingSolveStrategyStub.groovy";
    private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";

    public ProblemSolverExtensionFailureSaTestSuite(String inS) {
        super(inS);
    }

    public void testUnknownProblemType() throws Exception {
        // No definition exists under this id, so the failure comes from the lookup and not from
        // any extension.
        ISolveStatusEvent event = solve("NO_SUCH_PROBLEM_TYPE");
        assertTrue(event.isFailure());
        assertTrue(event.getMessages().containsMessage(OptimizationPropertyKeys.ERR_CANNOT_FIND_PROBLEM_TYPE));
    }

    public void testStrategyThrows() throws Exception {
        // The strategy must return a DefaultSolveCompletionEvent, named here by its class name,
        // for this problem type.
        getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM,
            DefaultSolveCompletionEvent.class.getName(), null);
        try {
            ISolveStatusEvent event = solve(TEST_PROBLEM);
            assertTrue(event.isFailure());
            // The strategy threw, so no completion event was kept.
            assertNull(event.getCompletionEvent());
            // The script's exception text must reach the status messages, showing that the
            // exception was registered in the collector.
            assertTrue(event.getMessages().toString(), event.getMessages().toString().contains("strategy failed on purpose"));
        } finally {
            getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
        }
    }

    private ISolveStatusEvent solve(String inProblemTypeId) throws Exception {
        ProblemSolverClient client = new ProblemSolverClient(getUserContext(), inProblemTypeId);
        // The solve runs asynchronously, and get below blocks for the result.
        client.solve((ISolveContext) null);
        return client.get(10, TimeUnit.SECONDS);
    }
}
