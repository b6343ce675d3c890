package com.talbero.optimization.portal.solver;

import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * ProblemSolution activation test suite. This test suite tests the activation and deactivation of problem solutions.
 * We are testing that a loaded problem solution can be deactivated and then another one activated without exception.
 * We're also ensuring that the activation has actually taken place in the database.
 */
public class ActivateProblemSolutionSaTestSuite extends OptimizationBaseTestCase {

    /**
     * Simple test data provider
     */
    private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";

    /**
     * Simple test solve strategy
     */
    private static final String TEST_STRATEGY_FILE_1 = "testdata/groovy/ActivateProblemSolutionTestSolveStrategyStub1.groovy";
    /**
     * Loaded for the same scope as the first stub, so two problem solutions exist for
     * TEST_ACTIVATE at once.
     */
    private static final String TEST_STRATEGY_FILE_2 = "testdata/groovy/ActivateProblemSolutionTestSolveStrategyStub2.groovy";

    /**
     * Test scope
     */
    private static final String TEST_ACTIVATE = "TESTACTIVATE";

    /**
     * Creates the test case with the given name.
     *
     * @param inS String
     */
    public ActivateProblemSolutionSaTestSuite(String inS) {
        super(inS);
    }


/**
 * The listeners cast every completion event to this class, so another ISolveCompletionEvent type
 * would fail with ClassCastException. _solutionNumber starts at 0 until the event sets it.
 */
static public class CheckProblemSolutionSolveCompletionEvent implements ISolveCompletionEvent {
    public int _solutionNumber = 0;
}

    /**
     * The fully qualified name of the nested class is handed to loadProblemDefinition, so renaming
     * or moving the class changes the value passed.
     */
    private String getSolveCompletionEventClassPath() {
        return CheckProblemSolutionSolveCompletionEvent.class.getName();
    }

    /* The array we're going to post the event on is going to contain the number of the problem definition that
   * is active. Our assertions can then test the state of activation. */
    private static final int[] POSTED_EVENT_VALUE = {0};

    /**
     * Checks that a problem solution can be deactivated and reactivated while a second problem solution
     * loaded for the same scope stays active.
     */
    public void testMultipleProblemSolutions() {
        try {
            // Everything is loaded under TEST_ACTIVATE, which the finally block deletes, so failed
            // assertions still leave no problem definitions behind.
            ProblemSolution firstProblemSolution = getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE_1), new File(TEST_DATAPROVIDER_FILE),
                    TEST_ACTIVATE, getSolveCompletionEventClassPath(), null);
            Serializable firstProblemSolutionGKey = firstProblemSolution.getSolutionGkey();

            // The first problem solution is created active by default.
            assertTrue("ProblemSolution created by OptimizationTestExtensionManager should be Active by default!", firstProblemSolution.getSolutionIsActive());

            // Get the updated first problem solution and ensure it is now inactive
            firstProblemSolution = getExtensionManager().activateInactivateProblemSolution(firstProblemSolutionGKey, false);
            // Asserts on the entity returned by the activation call, not on the earlier local
            // copy.
            assertFalse("ProblemSolution inactivated but still seems active!", firstProblemSolution.getSolutionIsActive());

            // Now we create a second ProblemSolution for the same scope.
            ProblemSolution secondProblemSolution = getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE_2), new File(TEST_DATAPROVIDER_FILE),
                    TEST_ACTIVATE, getSolveCompletionEventClassPath(), null);
            Serializable secondProblemSolutionGKey = secondProblemSolution.getSolutionGkey();
            assertTrue("ProblemSolution created by OptimizationTestExtensionManager should be Active by default!", secondProblemSolution.getSolutionIsActive());


            // Reactivate the first problem solution. We get the updated value from the activation call to avoid dealing with hibernate isolation issues.
            firstProblemSolution = getExtensionManager().activateInactivateProblemSolution(firstProblemSolutionGKey, true);

            // Start a new session since Hibernate has stored the old session results.
            getExtensionManager().startHibernateSession();

            // Get the updated value of the second problem solution.
            secondProblemSolution = ProblemSolution.hydrate(secondProblemSolutionGKey);



            // The first value comes from the activation call's return and the second from hydrate
            // in the fresh session, so neither is a stale session copy.
            assertTrue("First ProblemSolution activated but still seems inactive!", firstProblemSolution.getSolutionIsActive());
            assertTrue("Second ProblemSolution should still be active despite the first being active.", secondProblemSolution.getSolutionIsActive());

            // End the session.
            getExtensionManager().endHibernateSession();
        } finally {
            // Deleting by scope removes both problem definitions loaded by this test.
            getExtensionManager().deleteProblemDefinition(TEST_ACTIVATE);
        }
    }

    /**
     * Checks that a problem solution can be deactivated and reactivated while a second problem solution
     * stays active, and that solve requests are still served while problem solutions are activated and
     * deactivated.
     */
    public void testProblemSolutions() {

        /*
         * Ensure that solve requests are still dispatched when several problem solutions are loaded for the scope.
         */
        try {
            // This test repeats the activation setup of testMultipleProblemSolutions, then runs
            // solves against each combination of active solutions.
            ProblemSolution firstProblemSolution = getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE_1), new File(TEST_DATAPROVIDER_FILE),
                    TEST_ACTIVATE, getSolveCompletionEventClassPath(), null);

            Serializable firstProblemSolutionGKey = firstProblemSolution.getSolutionGkey();

            // The first problem solution is created active by default.
            assertTrue("ProblemSolution created by OptimizationTestExtensionManager should be Active by default!", firstProblemSolution.getSolutionIsActive());

            // Get the updated first problem solution and ensure it is now inactive
            firstProblemSolution = getExtensionManager().activateInactivateProblemSolution(firstProblemSolutionGKey, false);
            assertFalse("ProblemSolution inactivated but still seems active!", firstProblemSolution.getSolutionIsActive());


            // Now we create a second ProblemSolution for the same scope.
            ProblemSolution secondProblemSolution = getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE_2), new File(TEST_DATAPROVIDER_FILE),
                    TEST_ACTIVATE, getSolveCompletionEventClassPath(), null);
            Serializable secondProblemSolutionGKey = secondProblemSolution.getSolutionGkey();
            assertTrue("ProblemSolution created by OptimizationTestExtensionManager should be Active by default!", secondProblemSolution.getSolutionIsActive());

            // Reactivate the first problem solution. We get the updated value from the activation call to avoid dealing with hibernate isolation issues.
            firstProblemSolution = getExtensionManager().activateInactivateProblemSolution(firstProblemSolutionGKey, true);

            // Start a new session since Hibernate has stored the old session results.
            getExtensionManager().startHibernateSession();

            // Get the updated value of the second problem solution.
            secondProblemSolution = ProblemSolution.hydrate(secondProblemSolutionGKey);


            assertTrue("First ProblemSolution activated but still seems inactive!", firstProblemSolution.getSolutionIsActive());
            assertTrue("Second ProblemSolution should still be active despite the first also being active.", secondProblemSolution.getSolutionIsActive());

            // End the session.
            getExtensionManager().endHibernateSession();

            // Now let's see if a solve request is dispatched while both problem solutions are active.

            // Get a new client.
            ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_ACTIVATE);
            // BizViolation from addEventListener or solve fails the test here; only the last block
            // accepts one.
            try {

                 // We need to attach a ProblemSolverEventListener to get called back upon completion.
                client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {

                    @Override
                    public void onEvent(ISolveCompletionEvent inEvent) {

                        // Relies on the event class name passed at load time; the event object
                        // arrives as that nested class.
                        CheckProblemSolutionSolveCompletionEvent checkEvent = (CheckProblemSolutionSolveCompletionEvent)inEvent;

        /* The array we're going to post the event on is going to contain the number of the problem definition that
        * is active. Our assertions can then test the state of activation. */
                        POSTED_EVENT_VALUE[0] = checkEvent._solutionNumber;
                    }
                });


                // No solve context is needed for this test.
                ISolveContext solveContext = null;
                // A null context is allowed by the @Nullable solve(ISolveContext) overload.
                client.solve(solveContext);

                ISolveStatusEvent statusEvent = null;
                
                try {
                    // Waits at most 10 seconds; a timeout, interruption or execution failure all
                    // go to fail.
                    statusEvent = client.get(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    fail("Exception during solve:"+e.getMessage());
                }

                // Check that there is a solution
                assertNotNull("A status event should have been returned from the solution.", statusEvent);
                assertTrue("", statusEvent.isSuccess());
                // The listener copies the event's solution number into the shared static array;
                // this solve is expected to report 1.
                assertEquals("The solution returned from the solver isn't correct.", 1, POSTED_EVENT_VALUE[0]);


            } catch (BizViolation bv) {
                fail(bv.getMessage());
            }

            // Activate the second problem definition and ensure the first remains active.
            secondProblemSolution = getExtensionManager().activateInactivateProblemSolution(secondProblemSolutionGKey, true);

            // Start a new session since Hibernate has stored the old session results.
            getExtensionManager().startHibernateSession();

            // Both solutions are re-read in the new session here, unlike the earlier check, which
            // used the activation call's return for the first.
            secondProblemSolution = ProblemSolution.hydrate(secondProblemSolutionGKey);

            // Get the updated value of the first problem solution.
            firstProblemSolution = ProblemSolution.hydrate(firstProblemSolutionGKey);

            assertTrue("Second ProblemSolution activated but still seems inactive!", secondProblemSolution.getSolutionIsActive());
            assertTrue("First ProblemSolution should still be active despite the second problem solution also being active.", firstProblemSolution.getSolutionIsActive());

            // End the session.
            getExtensionManager().endHibernateSession();

            // Create a new client to get a solution.
            client = new ProblemSolverClient(getUserContext(), TEST_ACTIVATE);

            try {

                // We need to attach a ProblemSolverEventListener to get called back upon completion.
                client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {

                    @Override
                    public void onEvent(ISolveCompletionEvent inEvent) {

                        CheckProblemSolutionSolveCompletionEvent checkEvent = (CheckProblemSolutionSolveCompletionEvent)inEvent;

        /* The array we're going to post the event on is going to contain the number of the problem definition that
        * is active. Our assertions can then test the state of activation. */
                        POSTED_EVENT_VALUE[0] = checkEvent._solutionNumber;
                    }
                });


                // No solve context is needed for this test.
                ISolveContext context = null;
                // A new client and listener are created for every solve rather than reusing the
                // earlier client.
                client.solve(context);

                ISolveStatusEvent statusEvent = null;
                
                try {
                    statusEvent = client.get(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    fail("Exception during solve:"+e.getMessage());
                }

                // Check that there is a solution
                assertNotNull("A status event should have been returned.", statusEvent);
                assertTrue("The solution should have not failed", statusEvent.isSuccess());
                // Even with both solutions active, solution number 1 is expected.
                assertEquals("The solution did not return the correct solution.", 1, POSTED_EVENT_VALUE[0]);


            } catch (BizViolation bv) {
                fail(bv.getMessage());
            }

            // After this, only the first solution should be active for the scope.
            secondProblemSolution = getExtensionManager().activateInactivateProblemSolution(secondProblemSolutionGKey, false);

            // Start a new session since Hibernate has stored the old session results.
            getExtensionManager().startHibernateSession();

            // Get the updated value of the second problem solution.
            secondProblemSolution = ProblemSolution.hydrate(secondProblemSolutionGKey);

            assertFalse("Second ProblemSolution inactivated but still seems active!", secondProblemSolution.getSolutionIsActive());

            // End the session.
            getExtensionManager().endHibernateSession();

            // Create a new client to get a solution.
            client = new ProblemSolverClient(getUserContext(), TEST_ACTIVATE);

            // Two outcomes are accepted: a successful solve reporting 1, or a BizViolation with
            // ERR_CANNOT_FIND_ACTIVE_PROBLEM_SOLUTION from addEventListener or solve.
            try {

                // We need to attach a ProblemSolverEventListener to get called back upon completion.
                client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {

                    @Override
                    public void onEvent(ISolveCompletionEvent inEvent) {

                        CheckProblemSolutionSolveCompletionEvent checkEvent = (CheckProblemSolutionSolveCompletionEvent)inEvent;

        /* The array we're going to post the event on is going to contain the number of the problem definition that
        * is active. Our assertions can then test the state of activation. */
                        POSTED_EVENT_VALUE[0] = checkEvent._solutionNumber;
                    }
                });


                // No solve context is needed for this test.
                ISolveContext solveContext = null;
                POSTED_EVENT_VALUE[0] = 0;
                client.solve(solveContext);

                ISolveStatusEvent statusEvent = null;
                
                try {
                    statusEvent = client.get(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    fail("Exception during solve:"+e.getMessage());
                }

                // Check that there is a solution
                assertNotNull("A status event should have been returned.", statusEvent);
                assertTrue("The solution should have not failed", statusEvent.isSuccess());
                assertEquals("The solution did not return the correct solution.", 1, POSTED_EVENT_VALUE[0]);


            } catch (BizViolation bv) {

                // No active problem definition may be left for the scope.
                getExtensionManager().assertException(bv, OptimizationPropertyKeys.ERR_CANNOT_FIND_ACTIVE_PROBLEM_SOLUTION);
            }

        } finally {
            getExtensionManager().deleteProblemDefinition(TEST_ACTIVATE);
        }
    }
}
