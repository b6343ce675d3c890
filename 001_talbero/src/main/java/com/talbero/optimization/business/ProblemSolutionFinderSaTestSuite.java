package com.talbero.optimization.business;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.util.OptimizationTestExtensionManager;

import java.io.File;

/**
 * Verifies finder methods specific to problem solutions
 *
 */
public class ProblemSolutionFinderSaTestSuite extends ManualHibernateTestCase {

    public ProblemSolutionFinderSaTestSuite(String inS) {
        super(inS);
    }


    /**
     * Checks both directions: the solution is found after the test problem is created, and not
     * found after it is deleted.
     */
    public void testFindActiveProblemSolutionById() {
        UserContext userContext = getTestUserContext();
        // The problem is created before the test's Hibernate session starts, through its own
        // extension manager.
        createTestProblem(userContext);
        startHibernateWithUser(userContext);

        ProblemSolutionFinder problemSolutionFinder = (ProblemSolutionFinder) Roastery.getBean("problemSolutionFinder");
        ProblemSolution problemSolution = problemSolutionFinder.findActiveProblemSolutionById(TEST_PROBLEM_TYPE_ID, userContext);
        assertNotNull("ProblemSolution should have been found!!!", problemSolution);
        // The session is ended before the delete and a new one is started after it, so the second
        // lookup runs in a fresh session.
        endHibernate();

        deleteTestProblem(userContext);
        startHibernateWithUser(userContext);
        problemSolution = problemSolutionFinder.findActiveProblemSolutionById(TEST_PROBLEM_TYPE_ID, userContext);
        assertNull("ProblemSolution should NOT have been found!!!", problemSolution);

        endHibernate();

    }

    /**
     * Create the test problem as the specified user.
     *
     * @param inUserContext User creating the problem.
     */
    private void createTestProblem(final UserContext inUserContext) {
        OptimizationBaseTestCase optimizationBaseTestCase = new OptimizationBaseTestCase("Test");
        OptimizationTestExtensionManager extensionManager = optimizationBaseTestCase.getExtensionManager(inUserContext);
        // Loads the definition under TEST_PROBLEM_TYPE_ID from the stub strategy and data-provider
        // files.
        final ProblemSolution problemSolution = extensionManager.loadProblemDefinition(new File(TEST_STRATEGY_FILE),
                new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM_TYPE_ID, getTestProblemTypeSolutionClassPath(), null);
        assertNotNull(problemSolution);
    }

    /**
     * Delete the test problem as the specified user.
     *
     * @param inUserContext User deleting the problem.
     */
    private void deleteTestProblem(final UserContext inUserContext) {
        OptimizationBaseTestCase optimizationBaseTestCase = new OptimizationBaseTestCase("Test");
        OptimizationTestExtensionManager extensionManager = optimizationBaseTestCase.getExtensionManager(inUserContext);
        extensionManager.deleteProblemDefinition(TEST_PROBLEM_TYPE_ID);
    }

    /**
     * An empty implementation whose class name is only registered as the solution class.
     */
    public static class BasicProblemSolveCompletionEvent implements ISolveCompletionEvent {
        // testing only
    }

    /**
     * Returns the fully qualified Java class name of the {@link ISolveCompletionEvent} that
     * will be used as the solution class path.
     *
     * @return String The full class name of the {@link ISolveCompletionEvent} implementor.
     */
    private String getTestProblemTypeSolutionClassPath() {
        return BasicProblemSolveCompletionEvent.class.getName();
    }

    /**
     * The same id is used to create, look up and delete the test problem.
     */
    private static final String TEST_PROBLEM_TYPE_ID = "TEST_SOLUTION_FINDER";
    private static final String TEST_STRATEGY_FILE = "testdata/groovy/SimpleDataProviderTestSolveStrategyStub.groovy";
    private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/SimpleDataProviderTestDataProviderStub.groovy";

}
