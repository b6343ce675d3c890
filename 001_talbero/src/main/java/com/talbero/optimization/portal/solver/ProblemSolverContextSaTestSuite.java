/*
 * Exercises ProblemSolverClient against stub strategy and data-provider scripts registered under a
 * test problem type. Each test registers the problem definition, builds a client for that type,
 * and solves with a status listener. It then waits through get(long), which counts in seconds, and
 * removes the definition in a finally block. One test checks that a value set on the solve context
 * reaches the completion event. The other checks that an unloadable context class yields a FAILURE
 * status carrying exactly one message.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.BaseSolveContext;
import com.talbero.optimization.portal.solver.context.JobListCreationSolveCompletionEvent;
import com.talbero.optimization.portal.solver.context.JobListCreationSolveCompletionEventListener;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.File;

import junit.framework.Assert;

import org.apache.log4j.Logger;

public class ProblemSolverContextSaTestSuite extends OptimizationBaseTestCase {

    public ProblemSolverContextSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * Set che id in the solve context and get it again in onEvent method of JobListCreationSolveCompletionEventListener.  Check if they are equal and assert.
     */
    public void testCreateProblemSolverContext() throws InterruptedException, BizViolation {

        LOGGER.info("BEGIN");

        try {
            // The last argument names the context class for the problem type; here it is
            // BaseSolveContext, the same type built below.
            getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), BaseSolveContext.class.getName());

            ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);

            try {
                client.addEventListener(new JobListCreationSolveCompletionEventListener(false) {
                    @Override
                    public void onEvent(JobListCreationSolveCompletionEvent inEvent) {
                        // Stores the event's _readCheId in slot 1; slot 0 holds the id that was
                        // set, and the two are compared after get returns.
                        _cheIds[1] = inEvent._readCheId;
                    }
                });

                BaseSolveContext solveContext = new BaseSolveContext();
                solveContext.setProperty("cheId", 1);

                // String.valueOf gives the text "null" for a missing property, so the asserts
                // below screen that out before parseInt.
                String cheIdStr = String.valueOf(solveContext.getProperty("cheId"));

                assertNotNull(cheIdStr);
                assertNotSame("null", cheIdStr);
                _cheIds[0] = Integer.parseInt(cheIdStr);

                // Runs on the solve thread and fails for any status code other than SUCCESS.
                ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
                    @Override
                    public void onEvent(ISolveStatusEvent inEvent) {
                        if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
                            Assert.fail("Solve Method failed: " + inEvent.getMessages());
                        }
                    }
                };

                client.solve(solverStatusEventListener, solveContext);

                try {
                    // get(long) waits in seconds, so this blocks for up to ten seconds; a timeout,
                    // interruption, cancellation or failed task lands in the catch.
                    client.get(10L);
                } catch (Exception e) {
                    fail("Exception during solve:" + e.getMessage());
                }

                // Slot 1 keeps its previous value if the completion listener never ran.
                assertEquals("Set and Retrieved Che Ids are not matching", _cheIds[0], _cheIds[1]);

            } catch (BizViolation bv) {

                fail(bv.getMessage());
            }
        } finally {

            getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
        }
    }

    /**
     * A context class that can't be loaded fails the solve, and its error is reported once.
     */
    public void testUnknownContextClassReportedOnce() throws Exception {
        // Registration sits outside the try, so the finally deletion runs only after the
        // definition has loaded; the context class name given here is expected not to load.
        getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), "NoSuchSolveContext");
        try {
            ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
            client.solve(new ProblemSolverStatusEventListener(false) {
                @Override
                public void onEvent(ISolveStatusEvent inEvent) {
                }
            }, new BaseSolveContext());
            // The failure comes back as a returned FAILURE event rather than an exception, because
            // the solve task catches any throwable and wraps it in the message collector.
            ISolveStatusEvent status = client.get(10L);
            assertEquals(ISolveStatusEvent.SolveStatusCode.FAILURE, status.getSolveStatusCode());
            // Exactly one message is expected, so the same error must not be registered twice; the
            // message list text serves as the assertion message.
            assertEquals(status.getMessages().toString(), 1, status.getMessages().getMessages().size());
        } finally {
            getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
        }
    }

    private String getTestProblemTypeSolutionClassPath() {
        return JobListCreationSolveCompletionEvent.class.getName();
    }

    /**
     * A static array shared by both tests and kept between runs: slot 0 holds the id set on the
     * context, slot 1 the id seen by the completion listener.
     */
    private static final int[] _cheIds = {0,0};
    private static final Logger LOGGER = Logger.getLogger(ProblemSolverContextSaTestSuite.class);
    private static final String TEST_PROBLEM = "TESTCONTEXT";
    private static final String TEST_STRATEGY_FILE = "testdata/groovy/TestSolveStrategyContextStub.groovy";
    private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";
}
