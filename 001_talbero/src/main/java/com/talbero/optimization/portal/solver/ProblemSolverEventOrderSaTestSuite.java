/*
 * Loads a problem definition from two Groovy stub files and runs one solve through
 * ProblemSolverClient. It checks the order in which four listeners are called: each anonymous
 * listener appends its event's name to a list they all share, and the test reads positions 0 to 3
 * only after client.get has returned. A finally block deletes the definition whether the body
 * passes or fails. The second method repeats the same flow with listeners built with true instead
 * of false, a longer wait, and a pause before the assertions.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.IAfterSolveEvent;
import com.talbero.optimization.portal.solver.events.IBeforeSolveEvent;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import junit.framework.Assert;

import org.apache.log4j.Logger;

public class ProblemSolverEventOrderSaTestSuite extends OptimizationBaseTestCase {
    private static final String TEST_PROBLEM = "TESTPROBLEM";
    private static final String TEST_STRATEGY_FILE = "testdata/groovy/TestSolveStrategyStub.groovy";
    private static final String TEST_DATAPROVIDER_FILE ="testdata/groovy/TestDataProviderStub.groovy";

    public ProblemSolverEventOrderSaTestSuite(String inS) {
        super(inS);
    }
    public void testProblemSolverEventsOrderSynch() throws InterruptedException, BizViolation {
         try {
        // This call sits outside the inner try, so a BizViolation thrown while loading propagates
        // through the method's throws clause instead of reaching the fail at the inner catch.
        getExtensionManager().loadProblemDefinition(
                new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);
    // The four listeners append into this one list, and the assertions read it by index, so its
    // order is the order of the calls. The capacity of 4 matches the four names expected.
    final List<String> eventsInOrder =new ArrayList<String>(4);
    ProblemSolverClient client = new ProblemSolverClient(getUserContext(),TEST_PROBLEM);
    try {
        // The false argument is what sets this method apart from the second one, which passes true
        // to every listener.
        client.addEventListener(new ProblemSolverEventListener<IBeforeSolveEvent>(false) {
            @Override
            public void onEvent(IBeforeSolveEvent inEvent) {
                eventsInOrder.add("IBeforeSolveEvent");
              }});
        client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
            @Override
            public void onEvent(ISolveCompletionEvent inEvent) {
                eventsInOrder.add("ISolveCompletionEvent");
            }
        });
        client.addEventListener(new ProblemSolverEventListener<IAfterSolveEvent>(false) {
            @Override
            public void onEvent(IAfterSolveEvent inEvent) {
                eventsInOrder.add("IAfterSolveEvent");

            }
        });
        // This listener is handed to solve rather than addEventListener. On any status other than
        // SUCCESS, Assert.fail throws before the name is appended, so a failed solve adds no
        // fourth entry.
        ProblemSolverStatusEventListener   solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
            @Override
            public void onEvent(ISolveStatusEvent inEvent) {
                if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
                    Assert.fail("Solve Method failed: "+inEvent.getMessages());
                }
                eventsInOrder.add("ISolveStatusEvent");



            }
        };
        client.solve(solverStatusEventListener);
        try {
            // Waits for the solve with a limit of 10. The unit is defined by
            // ProblemSolverClient.get. A timeout or an execution failure becomes a test failure
            // carrying the exception message.
            client.get(10L);
        } catch(ExecutionException e) {
            fail("Execution Exception :"+e.getMessage());
        } catch(TimeoutException e) {
            fail("Timeout Exception :"+e.getMessage());
        }
        // If fewer than four names were recorded, get(index) throws IndexOutOfBoundsException, so
        // the test errors rather than failing with these messages.
        assertEquals("IBeforeSolveEvent should have been posted as 1st","IBeforeSolveEvent",eventsInOrder.get(0));
        assertEquals("ISolveCompletionEvent should have been posted as 2nd","ISolveCompletionEvent",eventsInOrder.get(1));
        assertEquals("IAfterSolveEvent should have been posted as 3rd","IAfterSolveEvent",eventsInOrder.get(2));
        assertEquals("ISolveStatusEvent should have been posted as 4th","ISolveStatusEvent",eventsInOrder.get(3));



          } catch (BizViolation bv) {
            // Catches a BizViolation thrown while registering listeners, solving or waiting, and
            // reports it as a test failure.
            fail(bv.getMessage());
         }


       }finally {
          // Runs even when an assertion fails, so the TEST_PROBLEM definition does not stay
          // registered after the test.
          getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
        }


    }

    /**
     * Same steps as the method above, but every listener is constructed with true, and the wait
     * limit is 120 instead of 10.
     */
    public void fixMeTestProblemSolverEventsOrderAsynch() throws InterruptedException, BizViolation {
     try {
    getExtensionManager().loadProblemDefinition(
            new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);
    final List<String> eventsInOrder =new ArrayList<String>(4);
   ProblemSolverClient client = new ProblemSolverClient(getUserContext(),TEST_PROBLEM);
   try {
    client.addEventListener(new ProblemSolverEventListener<IBeforeSolveEvent>(true) {
        @Override
        public void onEvent(IBeforeSolveEvent inEvent) {
            eventsInOrder.add("IBeforeSolveEvent");
          }});
    client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(true) {
        @Override
        public void onEvent(ISolveCompletionEvent inEvent) {
            eventsInOrder.add("ISolveCompletionEvent");
        }
    });
    client.addEventListener(new ProblemSolverEventListener<IAfterSolveEvent>(true) {
        @Override
        public void onEvent(IAfterSolveEvent inEvent) {
            eventsInOrder.add("IAfterSolveEvent");

        }
    });
    ProblemSolverStatusEventListener   solverStatusEventListener = new ProblemSolverStatusEventListener(true) {
        @Override
        public void onEvent(ISolveStatusEvent inEvent) {
            if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
                Assert.fail("Solve Method failed: "+inEvent.getMessages());
            }
            eventsInOrder.add("ISolveStatusEvent");



        }
    };
    client.solve(solverStatusEventListener);
    try {
        client.get(120L);
    } catch(ExecutionException e) {
        fail("Execution Exception :"+e.getMessage());
    } catch(TimeoutException e) {
        fail("Timeout Exception :"+e.getMessage());
    }
    LOGGER.info("Waiting little bit for asynchronous events are to be posted!");
    // Pauses 6000 ms after get returns, as the log line says events may still be posted
    // asynchronously at that point. Without the pause, the list may be read before all four names
    // arrive.
    Thread.sleep(6000);
    assertEquals("IBeforeSolveEvent should have been posted as 1st","IBeforeSolveEvent",eventsInOrder.get(0));
    assertEquals("ISolveCompletionEvent should have been posted as 2nd","ISolveCompletionEvent",eventsInOrder.get(1));
    assertEquals("IAfterSolveEvent should have been posted as 3rd","IAfterSolveEvent",eventsInOrder.get(2));
    assertEquals("ISolveStatusEvent should have been posted as 4th","ISolveStatusEvent",eventsInOrder.get(3));

      } catch (BizViolation bv) {
        fail(bv.getMessage());
     }


   }finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }


}
    /**
     * Returns the fully qualified name of DefaultSolveCompletionEvent. Both methods pass it to
     * loadProblemDefinition as the solution class path argument.
     */
    private String getTestProblemTypeSolutionClassPath(){
        return DefaultSolveCompletionEvent.class.getName();
    }
    private static final Logger LOGGER = Logger.getLogger(ProblemSolverEventOrderSaTestSuite.class);
}
