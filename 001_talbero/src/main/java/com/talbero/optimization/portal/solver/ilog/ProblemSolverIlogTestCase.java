/*
 * Runs an ILOG problem end to end through the solver framework. The test registers a problem
 * definition from three Groovy scripts and starts a solve through ProblemSolverClient. A listener
 * fails the test on any status other than SUCCESS. The test then waits for the result and finally
 * deletes the definition. The single TEST_PROBLEM name ties registration, client and cleanup
 * together.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.File;

import junit.framework.Assert;

public class ProblemSolverIlogTestCase extends OptimizationBaseTestCase {
    public ProblemSolverIlogTestCase(String inS) {
        super(inS);
    }

    /**
     * Testing an ILOG problem solver.  We load the problem definition from the testdata folder,
     * register it with the client and execute the solve method.
     */
    public void testIlogSolver() {
        try {
            // Relative paths resolve against the working directory, so the test must run where the
            // testdata folder is reachable.
            getExtensionManager().loadProblemDefinition(
                    new File(TEST_STRATEGY_FILE),
                    new File(TEST_DATAPROVIDER_FILE),
                    new File(TEST_PROBLEM_CONFIG_PROVIDER_FILE),
                    TEST_PROBLEM,
                    getTestProblemTypeSolutionClassPath(),
                    null);

            ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
            try {
                ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false){
                    @Override
                    public void onEvent(ISolveStatusEvent inEvent){
                        // Any status code other than SUCCESS fails the test, with the event's
                        // messages in the failure text.
                        if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())){
                            Assert.fail("Solve Method failed: "+ inEvent.getMessages());
                        }
                    }
                };
                client.solve(solverStatusEventListener);
                try {
                    // Blocks with a limit of 240 until the solve completes; any exception from the
                    // wait fails the test.
                    client.get(240L); //now wait for it to complete.
                } catch (Exception e) {
                    fail("Exception during solve:" + e.getMessage());
                }
            } catch (Exception exc) {
                //if the solve fails, fail the test.
                fail(exc.getMessage());
                return;
            }
        } finally {
            // Removes the definition even when the solve or an assertion fails.
            getExtensionManager().deleteProblemDefinition(TEST_PROBLEM); // clean up
        }
    }

    private String getTestProblemTypeSolutionClassPath() {
        // The definition expects a class name, so the fully qualified name of
        // DefaultSolveCompletionEvent is passed.
        return DefaultSolveCompletionEvent.class.getName();
    }

    private static final String TEST_PROBLEM = "ILOGTESTPROBLEM";
    private static final String TEST_STRATEGY_FILE =
            "testdata/groovy/ilog/IlogSolveStrategy.groovy";
    private static final String TEST_DATAPROVIDER_FILE =
            "testdata/groovy/TestDataProviderStub.groovy";
    private static final String TEST_PROBLEM_CONFIG_PROVIDER_FILE =
            "testdata/groovy/ilog/IlogProblemConfigurationProvider.groovy";

}
