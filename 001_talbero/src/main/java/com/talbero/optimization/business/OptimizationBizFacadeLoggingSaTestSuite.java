/*
 * Runs a solve twice while recording what the ProblemSolver logger emits, to prove that a
 * DEBUG-level solver message appears only when that logger is at DEBUG. Each solve installs a
 * problem definition built from two Groovy stub files and solves it through a ProblemSolverClient.
 * It then checks the returned status and which listeners fired, and deletes the definition again.
 * The logger's level and appender are shared state, so testLogging must restore them whatever
 * happens.
 */
package com.talbero.optimization.business;

import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.solver.ProblemSolver;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.IProblemSolverEvent;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OptimizationBizFacadeLoggingSaTestSuite extends OptimizationBaseTestCase {
  private static final String TEST_PROBLEM = "TESTLOGGING";
  private static final String TEST_STRATEGY_FILE   = "testdata/groovy/TestSolveStrategyStub.groovy";
  private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";
  /**
   * The text is matched exactly, so renaming the problem id or the strategy stub, or changing the
   * solver's message wording, breaks the DEBUG assertion.
   */
  private static final String EXPECTED_LOG_MESSAGE = TEST_PROBLEM+"@GLOBAL: SolveStrategy [TestSolveStrategyStub] executed";

  /**
   * Construction
   *
   * @param inS identifying string
   */
  public OptimizationBizFacadeLoggingSaTestSuite(String inS) { super(inS);  }

  /**
   * First run at WARN: the DEBUG message must not reach the appender. Second run at DEBUG: it
   * must. The logger level is restored afterwards.
   */
  public void testLogging() throws IOException {
    Logger problemSolverLogger = Logger.getLogger(ProblemSolver.class.getName());
    // Captured before any change so the finally block can put the logger back for later tests.
    Level originalLevel = problemSolverLogger.getLevel();
    // At WARN the DEBUG message is filtered out before it reaches the recording appender.
    problemSolverLogger.setLevel(Level.WARN);
    Log4JEventListenerAndRecorder log4JEventListenerAndRecorder = new Log4JEventListenerAndRecorder();
    problemSolverLogger.addAppender(log4JEventListenerAndRecorder);
    try {

    solveAProblem();

    // Both levels are checked, so the message leaking at either level fails the first run.
    assertFalse("Log contains NON-Expected Message", log4JEventListenerAndRecorder.containsMessage(Level.WARN, EXPECTED_LOG_MESSAGE));
    assertFalse("Log contains NON-Expected Message", log4JEventListenerAndRecorder.containsMessage(Level.DEBUG, EXPECTED_LOG_MESSAGE));
    // Cleared so the second run's assertion cannot pass on records left from the first run.
    log4JEventListenerAndRecorder.clearMessages();
    
    problemSolverLogger.setLevel(Level.DEBUG);
    solveAProblem();

    assertTrue("Log does NOT contain Expected Message", log4JEventListenerAndRecorder.containsMessage(Level.DEBUG, EXPECTED_LOG_MESSAGE));
    
    } finally {
      // The appender is removed before the level is restored, so no later logging is recorded by
      // it.
      problemSolverLogger.removeAppender(log4JEventListenerAndRecorder);
      problemSolverLogger.setLevel(originalLevel);
    }
  }

  private void solveAProblem() {
    LOGGER.debug(OptimizationBizFacadeLoggingSaTestSuite.class.getSimpleName()+":solveAProblem: started");
    try {
      // Install Problem Type and Solutions
      getExtensionManager().
              loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE),TEST_PROBLEM , getTestProblemTypeSolutionClassPath(), null);
      //Setup the synch objects
      //This object is used to find out false positives and/or negatives
      //The results set can be "success", "NonTriggeredEvent", and "ProblemSolverEvent"
      final boolean[] synchCompleted = new boolean[]{false, false, false};
      //Create the problem solver client
      ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
      // The three flags are held in a final array so the anonymous listeners can set them.
      try {

        //Add the three different "on event" listeners that will be fired and set the appropriate synch object
        client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
          @Override
          public void onEvent(ISolveCompletionEvent inEvent) {
            synchCompleted[0] = true;
          }
        });
        // No solver event has this private type, so this flag is expected to stay false; that
        // shows listeners fire only for their own event type.
        client.addEventListener(new ProblemSolverEventListener<NonTriggeredEvent>(false) {
          @Override
          public void onEvent(NonTriggeredEvent inEvent) {
            synchCompleted[1] = true;
          }
        });
        // Typed by the broadest event interface; the test asserts it fires at least once during
        // the solve.
        client.addEventListener(new ProblemSolverEventListener<IProblemSolverEvent>(false) {
          @Override
          public void onEvent(IProblemSolverEvent inEvent) {
            synchCompleted[2] = true;
          }
        });

        // No solve context is sent, so the installed problem definition must work without one.
        ISolveContext solveContext = null;
        //Send the problem solve request
        client.solve(solveContext);
        ISolveStatusEvent statusEvent = null;
        //Wait up to 10 seconds for the result
        try {
          // Blocks for at most 10 seconds; each failure mode becomes a test failure instead of an
          // exception leaving the method.
          statusEvent = client.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
          fail("Execution Exception :" + e.getMessage());
        } catch (TimeoutException e) {
          fail("Timeout Exception :" + e.getMessage());
        } catch (InterruptedException e) {
          fail("Interrupted Exception :" + e.getMessage());
        }

        //Verify it was successful
        assertNotNull("The solver should have returned a ISolveStatusEvent.", statusEvent);
        // Success is checked after the null check, so a missing event fails with its own message
        // rather than a NullPointerException.
        assertTrue("The status event should have returned success.", statusEvent.isSuccess());
        ISolveCompletionEvent completionEvent = statusEvent.getCompletionEvent();
        assertNotNull("There should be a non-null solve completion event.", completionEvent);
        assertTrue(synchCompleted[0]);
        assertFalse(synchCompleted[1]);
        assertTrue(synchCompleted[2]);
      } catch (BizViolation bv) {
        fail(bv.getMessage());
      }
    } finally {
      // Clean up
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
      // Runs after the definition is deleted, so the same problem id can be installed again by the
      // second solve.
      LOGGER.debug(OptimizationBizFacadeLoggingSaTestSuite.class.getSimpleName()+":solveAProblem: ended");
    }
  }

  private String getTestProblemTypeSolutionClassPath() {
    // The class name of the default completion event is the value passed as the fourth argument to
    // loadProblemDefinition.
    return DefaultSolveCompletionEvent.class.getName();
  }

  /**
   * It exists only to give the second listener an event type that no solve produces.
   */
  private static class NonTriggeredEvent implements IProblemSolverEvent {
    private int _dummyValue = 1;
    public int getDummyValue() { return _dummyValue; }
  }

  private static final Logger LOGGER = Logger.getLogger(OptimizationBizFacadeLoggingSaTestSuite.class);
}
