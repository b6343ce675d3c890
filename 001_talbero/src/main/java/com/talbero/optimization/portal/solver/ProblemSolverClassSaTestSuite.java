/*
 * Runs the problem solver end to end in two ways: one test builds the solver directly for a test
 * user, the other gets it from a test helper under the system user context. Each test reads a
 * solve-strategy script and a data-provider script from test data files and wraps them as
 * extension beans. It then registers three listeners that set flags in a shared boolean array,
 * calls solve with a null argument and requires a SUCCESS status. Last, it checks which flags were
 * set.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.IProblemSolverEvent;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.util.OptimizationTestUtils;

import java.io.File;
import java.io.IOException;

public class ProblemSolverClassSaTestSuite extends BaseTestCase {

    //TEST DATA FILES and Input parameters
    private static final String TEST_PROBLEM = "TESTPROBLEM";
    private static final String TEST_STRATEGY_FILE = "testdata/groovy/TestSolveStrategyStub.groovy";
    private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";

    public ProblemSolverClassSaTestSuite(final String inS) {
        super(inS);
    }

    public void testProblemSolver() throws InterruptedException, BizViolation, IOException, IllegalAccessException, InstantiationException {
        UserContext userContext = getTestUser();

        // The array is final because anonymous listener classes can only capture effectively final
        // locals, while its elements stay writable so the callbacks can record that they ran.
        // Index 0 is the completion listener, 1 the listener for the private event type and 2 the
        // listener for the base event interface.
        final boolean[] eventTriggers = new boolean[]{false, false, false};

        String strategyContents = OptimizationTestUtils.getFileContent(new File(TEST_STRATEGY_FILE));
        // The script text goes back to bytes with getBytes, which uses the platform default
        // charset.
        ProblemSolverExtensionBean solveStrategyExtension =
                new ProblemSolverExtensionBean(TEST_STRATEGY_FILE, strategyContents.getBytes(), ProblemSolverExtensionBean.ProblemSolverExtensionTypeEnum.SOLVE_STRATEGY);

        String dataProviderContents = OptimizationTestUtils.getFileContent(new File(TEST_DATAPROVIDER_FILE));
        ProblemSolverExtensionBean dataProviderExtension =
                new ProblemSolverExtensionBean(TEST_DATAPROVIDER_FILE, dataProviderContents.getBytes(), ProblemSolverExtensionBean.ProblemSolverExtensionTypeEnum.DATA_PROVIDER);


        ProblemSolver solver = new ProblemSolver(userContext, TEST_PROBLEM);
        solver.setDataProviderExtension(dataProviderExtension);
        solver.setSolveStrategyExtension(solveStrategyExtension);
        // The solution class path given here is the fully qualified name of
        // DefaultSolveCompletionEvent, taken from the helper below.
        solver.setProblemTypeSolution(getTestProblemTypeSolutionClassPath());


        try {
            // All listeners are added before solve is called, so any events raised during the
            // solve can reach them.
            solver.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
                @Override
                public void onEvent(ISolveCompletionEvent inEvent) {
                    eventTriggers[0] = true;
                }
            });
            solver.addEventListener(new ProblemSolverEventListener<NonTriggeredEvent>(false) {
                @Override
                public void onEvent(NonTriggeredEvent inEvent) {
                    eventTriggers[1] = true;
                }
            });
            // This listener is typed on the base event interface, and the check below expects it
            // to fire during the solve.
            solver.addEventListener(new ProblemSolverEventListener<IProblemSolverEvent>(false) {
                @Override
                public void onEvent(IProblemSolverEvent inEvent) {
                    eventTriggers[2] = true;
                }
            });


            // A status other than SUCCESS fails the test and prints the solver's messages; a
            // thrown BizViolation is also turned into a test failure with its message.
            ISolveStatusEvent event = solver.solve(null);
            if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(event.getSolveStatusCode())) {
                fail("Solve Method failed: " + event.getMessages());
            }

            assertTrue(eventTriggers[0]);
            // The test expects no call for NonTriggeredEvent, a type this suite never creates,
            // while the other two listeners must have been called.
            assertFalse(eventTriggers[1]);
            assertTrue(eventTriggers[2]);

        } catch (BizViolation bv) {
            fail(bv.getMessage());
        }
    }


    public void testInMemoryProblemSolver() throws IOException {
        // This test uses the system user context instead of the test user, and it builds the
        // solver through the test helper rather than the constructor.
        UserContext userContext = UserContextUtils.getSystemUserContext();

        final boolean[] eventTriggers = new boolean[]{false, false, false};

        String strategyContents = OptimizationTestUtils.getFileContent(new File(TEST_STRATEGY_FILE));
        ProblemSolverExtensionBean solveStrategyExtension =
                new ProblemSolverExtensionBean(TEST_STRATEGY_FILE, strategyContents.getBytes(), ProblemSolverExtensionBean.ProblemSolverExtensionTypeEnum.SOLVE_STRATEGY);

        String dataProviderContents = OptimizationTestUtils.getFileContent(new File(TEST_DATAPROVIDER_FILE));
        ProblemSolverExtensionBean dataProviderExtension =
                new ProblemSolverExtensionBean(TEST_DATAPROVIDER_FILE, dataProviderContents.getBytes(), ProblemSolverExtensionBean.ProblemSolverExtensionTypeEnum.DATA_PROVIDER);


        // The helper takes the same two extensions and solution class path as the first test, with
        // null in the slot between the strategy extension and the class path.
        IProblemSolver solver = OptimizationTestUtils.getProblemSolverForTesting(
                userContext, TEST_PROBLEM,
                dataProviderExtension,
                solveStrategyExtension,
                null,
                getTestProblemTypeSolutionClassPath());


        try {
            solver.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
                @Override
                public void onEvent(ISolveCompletionEvent inEvent) {
                    eventTriggers[0] = true;
                }
            });
            solver.addEventListener(new ProblemSolverEventListener<NonTriggeredEvent>(false) {
                @Override
                public void onEvent(NonTriggeredEvent inEvent) {
                    eventTriggers[1] = true;
                }
            });
            solver.addEventListener(new ProblemSolverEventListener<IProblemSolverEvent>(false) {
                @Override
                public void onEvent(IProblemSolverEvent inEvent) {
                    eventTriggers[2] = true;
                }
            });


            ISolveStatusEvent event = solver.solve(null);
            if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(event.getSolveStatusCode())) {
                fail("Solve Method failed: " + event.getMessages());
            }

            assertTrue(eventTriggers[0]);
            assertFalse(eventTriggers[1]);
            assertTrue(eventTriggers[2]);

        } catch (BizViolation bv) {
            fail(bv.getMessage());
        }
    }

    /**
     * Both tests pass the fully qualified class name returned here as the problem type solution.
     */
    private String getTestProblemTypeSolutionClassPath() {
        return DefaultSolveCompletionEvent.class.getName();
    }

    /**
     * Empty event type that this suite never creates, so its listener is expected to stay silent.
     */
    private static class NonTriggeredEvent implements IProblemSolverEvent {
    }


}
