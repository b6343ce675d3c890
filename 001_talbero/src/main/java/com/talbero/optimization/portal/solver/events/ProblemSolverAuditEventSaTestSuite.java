/*
 * Checks that audit events raised during a solve reach Log4J. The test loads a problem from a
 * strategy script and a data-provider script. It attaches a Log4JProblemSolverAuditor to the
 * client and a Log4JEventListener appender to the logger the auditor writes to. It then solves
 * once and asserts that the appender received a message. The appender is removed in an inner
 * finally, before that assertion, and the definition is deleted in an outer finally.
 */
package com.talbero.optimization.portal.solver.events;

import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.logging.Log4JEventListener;

import java.io.File;

import junit.framework.Assert;

import org.apache.log4j.Logger;

public class ProblemSolverAuditEventSaTestSuite extends OptimizationBaseTestCase
{
    public ProblemSolverAuditEventSaTestSuite(String inS)
    {
        super(inS);
    }

    public void testAuditing()
    {
        try
        {
            // This overload takes no configuration provider file, unlike the configuration test.
            getExtensionManager().loadProblemDefinition(
                    new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE),
                    TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);

            ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
            Log4JEventListener log4JAuditEventListener = new Log4JEventListener();
            try
            {
                // The auditor is registered as not asynchronous.
                client.addEventListener(new Log4JProblemSolverAuditor(false));

                // Log4J's getLogger(Class) uses the class name, so this logger is the one the
                // auditor writes to. Its output therefore reaches this appender.
                _problemSolverAuditLogger.addAppender(log4JAuditEventListener);

                ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false)
                {
                    @Override
                    public void onEvent(ISolveStatusEvent inEvent)
                    {
                        if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode()))
                            Assert.fail("Solve Method failed: " + inEvent.getMessages());
                    }
                };

                client.solve(solverStatusEventListener);

                try
                {
                    client.get(10);
                }
                catch (Exception e)
                {
                    fail("Exception during solve:" + e.getMessage());
                }
            }
            catch (BizViolation bv)
            {
                fail(bv.getMessage());
            }
            finally
            {
                _problemSolverAuditLogger.removeAppender(log4JAuditEventListener);
            }

            // Checked after the appender is detached; the assertion reads whatever the appender
            // recorded during the solve.
            assertTrue(log4JAuditEventListener.isMessageReceived());
        }finally
        {
            getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
        }
    }//end testAuditing


    private String getTestProblemTypeSolutionClassPath()
    {
        // DefaultSolveCompletionEvent carries no data, so only the audit output is under test.
        return DefaultSolveCompletionEvent.class.getName();
    }//end getTestProblemTypeSolutionClassPath

    /**
     * Looked up by the auditor's class name, so it is the same Logger instance the auditor writes
     * to.
     */
    private static Logger _problemSolverAuditLogger =
        Logger.getLogger(Log4JProblemSolverAuditor.class.getName());

    private final static String TEST_PROBLEM = "TESTPROBLEM";
    private final static String TEST_STRATEGY_FILE = "testdata/groovy/logging/PSCAuditLogSolveStrategy.groovy";
    private final static String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";


}//end class
