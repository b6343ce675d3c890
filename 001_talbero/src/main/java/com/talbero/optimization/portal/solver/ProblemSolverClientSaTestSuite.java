package com.talbero.optimization.portal.solver;

import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.BaseSolveContext;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.IProblemSolverEvent;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Tests for ProblemSolverClient using the stub solve strategy and data provider.
 */
public class ProblemSolverClientSaTestSuite extends OptimizationBaseTestCase {

    public ProblemSolverClientSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * This is a YourKit Test case, which runs a extraordinary number of
     * solveProblems, to ensure that the listeners, once removed, don't leave any
     * dangling references to the IProblemSolverClient.
     */
    public void manualTestYourKitProblemSolverListeners() throws Exception {
        // Each pass loads, solves and deletes the problem. Only InterruptedException and
        // BizViolation are swallowed, and any other exception ends the loop.
        for (int i=0; i< 200000; i++) {
            LOGGER.warn("ProblemSolverClientSaTestSuite:testYourKitProblemSolverListeners: Now Running: " + i);
            try {
                fixMeTestCreateProblemSolverClientByProblemType();
            } catch (InterruptedException e) {
            } catch (BizViolation violation) {
            }

        }
        // Sleeps 50 s after the loop to allow a memory snapshot. An interrupt ends the wait early.
        try {
            // Give time for YourKit to take a snapshot of memory and CPU
            Thread.sleep(50000L);
        } catch (InterruptedException e) {
        }
    }


    /**
     * Placeholder to allow deployment of this test suite to surface
     */
    public void testDummyTestCase() {
        assertTrue("This shouldn't fail", true);
    }

    /**
     * This test:
     *  - creates a TestSolveStrategyStub problem, and uses it to solve a problem with synchronous and asynchronous listeners
     *  - tests that the event listeners are called properly
     */
    @SuppressWarnings({"unchecked"})
    public void fixMeTestCreateProblemSolverClient() throws Exception {

        try {
            // The problem definition is registered under TEST_PROBLEM from the stub files. The
            // finally block deletes it even on failure, so the next load starts clean.
            getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);
            // The flags are held in arrays so the anonymous listeners can set them. Index 0 is the
            // completion listener, 1 the unmatched one and 2 the most general one.
            final boolean[] synchCompleted = new boolean[]{false, false, false};

            ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);

            //create listeners (this should be done before calling solve)
            client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
                @Override
                public void onEvent(ISolveCompletionEvent inEvent) {
                    synchCompleted[0] = true;
                }
            });
            //this should not be called
            client.addEventListener(new ProblemSolverEventListener<NonTriggeredEvent>(false) {
                @Override
                public void onEvent(NonTriggeredEvent inEvent) {
                    synchCompleted[1] = true;
                }
            });
            client.addEventListener(new ProblemSolverEventListener<IProblemSolverEvent>(false) {
                @Override
                public void onEvent(IProblemSolverEvent inEvent) {
                    synchCompleted[2] = true;
                }
            });

            //***************************************
            //Execute synchronous solve
            //***************************************
            client.solve(new BaseSolveContext());
            // solve() returned at once. This waits up to 30 s, and a TimeoutException fails the
            // test.
            ISolveStatusEvent event = client.get(30l, TimeUnit.SECONDS);
            // Solve failures arrive as a FAILURE event rather than as an exception, so the event's
            // messages are turned into a BizViolation to fail the test.
            if (event.isFailure()) {
                throw CarinaUtils.convertToBizViolation(event.getMessages());
            }

            //**************************************
            //Validate solve
            //**************************************
            //check event listener to be sure that the callbacks were called
            assertTrue(synchCompleted[0]);   //This one is matched to ISolveCompletionEvent so it's called
            // NonTriggeredEvent is never produced, so the listener typed on it must stay unset.
            assertFalse(synchCompleted[1]);  //This one is unmatched so it's not called
            assertTrue(synchCompleted[2]);   //This one gets called - most general listener

            //**************************************
            //Execute asynchronous solve
            //**************************************
            final boolean[] asynchCompleted = new boolean[]{false, false, false};

            // A fresh client is needed because a client solves only once. A second solve() on the
            // first client would be ignored.
            client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);

            client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(true) {
                @Override
                public void onEvent(ISolveCompletionEvent inEvent) {
                    asynchCompleted[0] = true;
                }
            });
            //this should not be called
            client.addEventListener(new ProblemSolverEventListener<NonTriggeredEvent>(true) {
                @Override
                public void onEvent(NonTriggeredEvent inEvent) {
                    asynchCompleted[1] = true;
                }
            });
            //this one should be called
            client.addEventListener(new ProblemSolverEventListener<IProblemSolverEvent>(true) {
                @Override
                public void onEvent(IProblemSolverEvent inEvent) {
                    asynchCompleted[2] = true;
                }
            });

            client.solve(new BaseSolveContext());

            //**************************************
            //Get the asynchronous solve result
            //**************************************
            event = client.get(60l, TimeUnit.SECONDS);
            if (event.isFailure()) {
                throw CarinaUtils.convertToBizViolation(event.getMessages());
            }

            //**************************************
            //Validate solve
            //**************************************
            //check event listener to be sure that the callbacks were called
            assertTrue(asynchCompleted[0]);   //This one is matched to ISolveCompletionEvent so it's called
            assertFalse(asynchCompleted[1]);  //This one is not matched - unmatched so it's not called
            assertTrue(asynchCompleted[2]);   //This one gets called - most general listener
        } finally {
            // finally, delete problem just to be safe 
            getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
        }
    }

    /**
     * Same as fixMeTestCreateProblemSolverClient, but with longer timeouts.
     */
    @SuppressWarnings({"unchecked"})
    public void fixMeTestCreateProblemSolverClientByProblemType() throws Exception {

        try {
            getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);
            final boolean[] synchCompleted = new boolean[]{false, false, false};

            ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
            //create listeners (this should be done before calling solve)
            client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
                @Override
                public void onEvent(ISolveCompletionEvent inEvent) {
                    synchCompleted[0] = true;
                }
            });
            //this should not be called
            client.addEventListener(new ProblemSolverEventListener<NonTriggeredEvent>(false) {
                @Override
                public void onEvent(NonTriggeredEvent inEvent) {
                    synchCompleted[1] = true;
                }
            });
            client.addEventListener(new ProblemSolverEventListener<IProblemSolverEvent>(false) {
                @Override
                public void onEvent(IProblemSolverEvent inEvent) {
                    synchCompleted[2] = true;
                }
            });

            //Execute synchronous solve
            client.solve(new BaseSolveContext());
            // This is the same check as the shorter test, with the wait raised to 60 s.
            ISolveStatusEvent event = client.get(60l, TimeUnit.SECONDS);
            if (event.isFailure()) {
                throw CarinaUtils.convertToBizViolation(event.getMessages());
            }

            //**************************************
            //Validate synchronous solve
            //**************************************

            //check event listener to be sure that the callbacks were called
            assertTrue(synchCompleted[0]);   //This one is matched to ISolveCompletionEvent so it's called
            assertFalse(synchCompleted[1]);  //This one is unmatched so it's not called
            assertTrue(synchCompleted[2]);   //This one gets called - most general listener

            final boolean[] asynchCompleted = new boolean[]{false, false, false};

            //**************************************
            //Execute asynchronous solve
            //**************************************

            client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);

            client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(true) {
                @Override
                public void onEvent(ISolveCompletionEvent inEvent) {
                    asynchCompleted[0] = true;
                }
            });
            //this should not be called
            client.addEventListener(new ProblemSolverEventListener<NonTriggeredEvent>(true) {
                @Override
                public void onEvent(NonTriggeredEvent inEvent) {
                    asynchCompleted[1] = true;
                }
            });
            //this one should be called
            client.addEventListener(new ProblemSolverEventListener<IProblemSolverEvent>(true) {
                @Override
                public void onEvent(IProblemSolverEvent inEvent) {
                    asynchCompleted[2] = true;
                }
            });

            client.solve(new BaseSolveContext());

            // The wait is raised to 90 s here.
            event = client.get(90l, TimeUnit.SECONDS);
            if (event.isFailure()) {
                throw CarinaUtils.convertToBizViolation(event.getMessages());
            }

            //**************************************
            //Validate asynchronous solve
            //**************************************
            //check event listener to be sure that the callbacks were called
            assertTrue(asynchCompleted[0]);   //This one is matched to ISolveCompletionEvent so it's called
            assertFalse(asynchCompleted[1]);  //This one is not matched - unmatched so it's not called
            assertTrue(asynchCompleted[2]);   //This one gets called - most general listener

        } finally {
            // delete the problem just to be safe
            getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
        }
    }

    private String getTestProblemTypeSolutionClassPath() {
        // The name of DefaultSolveCompletionEvent is passed as the solution class argument to
        // loadProblemDefinition.
        return DefaultSolveCompletionEvent.class.getName();
    }

    private static final Logger LOGGER = Logger.getLogger(ProblemSolverClientSaTestSuite.class);

    /**
     * This event type is never fired. It exists only to prove that a listener bound to an
     * unmatched type is skipped.
     */
    private static class NonTriggeredEvent
            implements IProblemSolverEvent {
    }

    /**
     * Both solve tests register this same problem name. Each removes it in finally so the other
     * can load it again.
     */
    private static final String TEST_PROBLEM = "TESTPROBLEM";
    private static final String TEST_STRATEGY_FILE = "testdata/groovy/TestSolveStrategyStub.groovy";
    private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";

}
