/*
 * Loads a problem definition built from a Groovy solve strategy and a data provider stub, runs it
 * through a ProblemSolverClient, and checks that a Log4J appender saw a message on the logger
 * named after that strategy. The appender is attached before solve() and removed in a finally
 * block before the final assertion. The problem definition is deleted in an outer finally, whether
 * the test passes or fails. A non-SUCCESS status event, an exception from get() or a BizViolation
 * fails the test.
 */
package com.talbero.optimization.portal.solver.logging;

import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.File;

import junit.framework.Assert;

import org.apache.log4j.Logger;

/**
 * This class will test another logging framework via the extension.
 * 
 */
public class ProblemSolverLog4JSaTestSuite extends OptimizationBaseTestCase {

    /**
     * Name the definition is registered under, looked up by the client and deleted at the end.
     */
    private static final String TEST_PROBLEM = "TESTPROBLEM";

    /**
     * Relative paths, resolved by java.io.File against the working directory of the test run.
     */
    private static final String TEST_STRATEGY_FILE = "testdata/groovy/logging/PSCLog4JSolveStrategy.groovy";

    private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";

    /**
     * Fetched by the strategy's class name, so the appender added below gets the events the
     * strategy logs under that name.
     */
    private static final Logger _log4JExtensionLogger = Logger.getLogger("com.talbero.external.optimization.PSCLog4JSolveStrategy");
    
    public ProblemSolverLog4JSaTestSuite(String inS) {
        super(inS);
    }

    /*
     * Tests that the Solve Strategy can report Log4J logging messages under the
     * core logging framework.
     */
    public void testLoggingFromExtension() {
        try {
            // The solution class argument comes from the helper below.
            getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
                new File(TEST_DATAPROVIDER_FILE),
                TEST_PROBLEM,
                getTestProblemTypeSolutionClassPath(),
                null);

            ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);

            // Declared outside the inner try so the finally block can detach it and the assertion
            // after it can still read it.
            final Log4JEventListener log4JEventListener = new Log4JEventListener();
            try {
                _log4JExtensionLogger.addAppender(log4JEventListener);

                // register a solve status event listener on the client
                // before actual solve(), we don't care what was solved since
                // originating context not yet available
                ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
                    // Any status other than SUCCESS fails the test from inside the listener.
                    public void onEvent(ISolveStatusEvent inEvent) {
                        if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
                            Assert.fail("Solve Method failed: " + inEvent.getMessages());
                        }
                    }
                };

                // solve() starts the work, and get(10) then waits for the result with a limit of
                // 10. Any exception from the wait becomes a test failure.
                client.solve(solverStatusEventListener);
                try {
                    client.get(10);
                } catch (Exception e) {
                    fail("Exception during solve:" + e.getMessage());
                }

            } catch (BizViolation bv) {
                fail(bv.getMessage());
            } finally {
                // Detaching here keeps the listener off the static logger even when the solve
                // throws.
                _log4JExtensionLogger.removeAppender(log4JEventListener);
            }
            // Runs after the appender is detached, so only messages logged during the solve are
            // counted.
            assertTrue(log4JEventListener.isMessageReceived());
        } finally {
            getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
        }
    }

    /**
     * Gives the fully qualified name of DefaultSolveCompletionEvent as the solution class for the
     * problem definition.
     */
    private String getTestProblemTypeSolutionClassPath() {
        return DefaultSolveCompletionEvent.class.getName();
    }
    
}
