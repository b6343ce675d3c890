/*
 * Runs a Groovy solve strategy under a temporary problem definition and checks that its log
 * messages reach the Log4J logger named after AbstractExtensionCallback. A listener appender is
 * added to that logger before solve() and removed in a finally block. Only after that removal does
 * the test assert that a message arrived. The outer finally deletes the definition so no problem
 * stays registered under the test name. Solve failures show up either through the status listener
 * or through the exception caught around get().
 */
package com.talbero.optimization.portal.solver.logging;

import com.talbero.external.framework.AbstractExtensionCallback;
import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.File;

import junit.framework.Assert;

import org.apache.log4j.Logger;

public class ProblemSolverLogMessageSaTestSuite extends OptimizationBaseTestCase {

    /**
     * Named after AbstractExtensionCallback rather than the strategy, so the appender receives
     * messages logged through that callback's logger.
     */
    private static final Logger LOG_4J_EXTENSION_LOGGER = Logger.getLogger(AbstractExtensionCallback.class.getName());

    private static final String TEST_PROBLEM = "TESTPROBLEM";

    private static final String TEST_STRATEGY_FILE = "testdata/groovy/logging/PSCLogHelperSolveStrategy.groovy";

    private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";

    public ProblemSolverLogMessageSaTestSuite(String inS) {
        super(inS);
    }

    /*
     * Tests that the solve strategy can report logging messages to the core logging framework.
     * 
     * The test is successful if the separate logging appender receives the
     * message.
     */
    public void testLogging() {
        try {
            // Loading must succeed before the client is built, because the client finds the
            // problem by TEST_PROBLEM.
            getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
                new File(TEST_DATAPROVIDER_FILE),
                TEST_PROBLEM,
                getTestProblemTypeSolutionClassPath(),
                null);

            ProblemSolverClient client = new ProblemSolverClient(getUserContext(),
                TEST_PROBLEM);

            // Kept outside the inner try so both the finally cleanup and the last assertion can
            // use it.
            final Log4JEventListener log4JEventListener = new Log4JEventListener();
            try {
                LOG_4J_EXTENSION_LOGGER.addAppender(log4JEventListener);

                // register a solve status event listener on the client
                ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
                    // A solve that ends in any status but SUCCESS fails the test here.
                    public void onEvent(ISolveStatusEvent inEvent) {
                        if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
                            Assert.fail("Solve Method failed: " + inEvent.getMessages());
                        }
                    }
                };

                // get(10) waits for the solve with a limit of 10. A thrown exception is turned
                // into a failure with its message.
                client.solve(solverStatusEventListener);
                try {
                    client.get(10);
                } catch (Exception e) {
                    fail("Exception during solve:" + e.getMessage());
                }

            } catch (BizViolation bv) {
                fail(bv.getMessage());
            } finally {
                // Always detached, so the appender does not stay on the static logger for other
                // tests.
                LOG_4J_EXTENSION_LOGGER.removeAppender(log4JEventListener);
            }
            // The check happens after detaching, so it reflects only what was logged during this
            // solve.
            assertTrue(log4JEventListener.isMessageReceived());
        } finally {
            getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
        }
    }

    /**
     * Fully qualified name of DefaultSolveCompletionEvent, used as the solution class.
     */
    private String getTestProblemTypeSolutionClassPath() {
        return DefaultSolveCompletionEvent.class.getName();
    }

}
