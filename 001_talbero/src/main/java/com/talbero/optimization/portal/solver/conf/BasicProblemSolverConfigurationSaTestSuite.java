/*
 * Checks that a solve picks up values from a problem configuration provider. It loads a problem
 * definition from three Groovy scripts: a strategy, a data provider and a configuration provider.
 * It registers the nested completion event's class name as the solution type and runs one solve
 * through a ProblemSolverClient. A completion listener asserts that the event's _setting has moved
 * from INVALID_VALUE to VALID_VALUE. A status listener fails the test on any code other than
 * SUCCESS. The definition is deleted in a finally block, so TEST_PROBLEM can be loaded again by
 * later tests even when the solve or an assertion fails.
 */
package com.talbero.optimization.portal.solver.conf;

import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.File;

import junit.framework.Assert;

import org.apache.log4j.Logger;

public class BasicProblemSolverConfigurationSaTestSuite extends OptimizationBaseTestCase
{
    /**
     * Completion event type used as this problem's solution class. Its only field starts at
     * INVALID_VALUE, so the listener's check passes only if the solve replaced that value with
     * VALID_VALUE.
     */
    public static class ProblemConfigSolveCompletionEvent implements ISolveCompletionEvent
    {
        public String _setting = INVALID_VALUE;
    }//end class

    public BasicProblemSolverConfigurationSaTestSuite(String inS)
    {
        super(inS);
    }//end BasicProblemSolverConfigurationSaTestSuite


    public void testObtainingConfiguration()
    {
        try
        {
            // The last argument is passed as null, and the solution type is given as the nested
            // event class name from getTestProblemTypeSolutionClassPath.
            getExtensionManager().loadProblemDefinition(
                    new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), new File(TEST_PROBLEM_CONFIG_PROVIDER),
                    TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);

            // The client is bound to the same TEST_PROBLEM name that was just loaded; any other
            // name would not match the loaded definition.
            ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
            
            try
            {
                // The false argument registers this listener as not asynchronous, following the
                // inAsynchronous constructor flag used by these listener types.
                client.addEventListener(new ProblemSolverEventListener<ProblemConfigSolveCompletionEvent>(false)
                {
                    @Override
                    public void onEvent(ProblemConfigSolveCompletionEvent inEvent)
                    {
                        Assert.assertTrue(inEvent._setting.equals(VALID_VALUE));
                    }
                });

                ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false)
                {
                    @Override
                    public void onEvent(ISolveStatusEvent inEvent)
                    {
                        if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode()))
                            Assert.fail("Solve Method failed: " + inEvent.getMessages());
                    }
                };

                // Solve status is reported to the listener passed here, separately from the
                // completion listener registered above.
                client.solve(solverStatusEventListener);

                try
                {
                    // Any exception thrown by get(10) fails the test with its message.
                    client.get(10);
                }
                catch (Exception e)
                {
                    fail("Exception during solve:" + e.getMessage());
                }
            }
            catch (Exception exc)
            {
                // Any other exception from adding listeners or solving fails the test using its
                // toString.
                fail(exc.toString());
            }
        }finally
        {
            // Runs even when the load itself throws, so a half-loaded definition is removed too.
            getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
        }
    }//end testObtainingConfiguration

    /**
     * JUnit 3 runs only methods whose names start with "test", so this one runs only when called
     * by hand. It loops 200 times, each time logging, requesting garbage collection and sleeping
     * 50 ms (about 10 s in all). It then requests one more collection and sleeps 50 s. It performs
     * no solve.
     */
    public void manualTestYourKitObtainingConfiguration()
    {
        for (int i = 0; i < 200; i++)
        {
            LOGGER.info("BasicProblemSolverConfigurationSaTestSuite:testYourKitObtainingConfiguration: Now Running: " + i);

            System.gc();
            try{Thread.sleep(50);}catch(InterruptedException ie){}
        }

        System.gc();

        try{Thread.sleep(50000);}catch(InterruptedException ie){}
    }//end manualTestYourKitObtainingConfiguration

    /**
     * Class.getName gives the binary name of the nested class, with a '$' between the outer and
     * inner class names.
     */
    private String getTestProblemTypeSolutionClassPath()
    {
        return ProblemConfigSolveCompletionEvent.class.getName();
    }//end getTestProblemTypeSolutionClassPath

    private final static String TEST_PROBLEM = "TESTPROBLEM";

    /**
     * The three script paths are relative, so they resolve against the working directory of the
     * test run.
     */
    private final static String TEST_PROBLEM_CONFIG_PROVIDER = "testdata/groovy/conf/BasicProblemConfigurationProvider.groovy";
    private final static String TEST_STRATEGY_FILE = "testdata/groovy/conf/BasicProblemConfigurationSolverStrategy.groovy";
    private final static String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";
    /**
     * Both markers are public and shared: the event's field starts at INVALID_VALUE, and the
     * listener expects VALID_VALUE.
     */
    public static final String INVALID_VALUE = "invalid";
    public static final String VALID_VALUE = "valid";

    private static final Logger LOGGER = Logger.getLogger(BasicProblemSolverConfigurationSaTestSuite.class);
}//end class
