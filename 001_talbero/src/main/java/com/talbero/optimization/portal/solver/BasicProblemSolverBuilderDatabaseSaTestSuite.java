/*
 * Database-backed tests for BasicProblemSolverBuilder: each test stores a problem definition built
 * from two Groovy stub scripts under one shared problem type id, configures a fresh builder, and
 * either runs a solve to completion or checks the once-only configuration guards. tearDown deletes
 * that definition so the next test can store it again.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.util.OptimizationTestExtensionManager;

import java.io.File;

import org.easymock.EasyMock;

public class BasicProblemSolverBuilderDatabaseSaTestSuite extends OptimizationBaseTestCase {

    /** define problem id for this test */
    static final String PROBLEM_TYPE_ID = "MyProblemType";

    public BasicProblemSolverBuilderDatabaseSaTestSuite(String inS) {
        super(inS);
    }

    public void testForProblemType() throws Exception {
        OptimizationTestExtensionManager extensionManager = getExtensionManager();
        // Stores the stub solve strategy and data provider under PROBLEM_TYPE_ID with
        // DefaultSolveCompletionEvent's class name; the returned ProblemSolution is ignored here
        // and used only in testForProblemSolution.
        extensionManager.loadProblemDefinition(
            new File("testdata/groovy/TestSolveStrategyStub.groovy"),
            new File("testdata/groovy/TestDataProviderStub.groovy"),
            PROBLEM_TYPE_ID, DefaultSolveCompletionEvent.class.getName(), null);
        BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
        builder.forProblemType(extensionManager.getTestUserContext(), PROBLEM_TYPE_ID);
        IProblemSolverClient client = builder.buildClientAndStart();
        // client.get() yields the solve's status event, which must report success with the stub
        // components.
        ISolveStatusEvent event = client.get();
        assertTrue(event.isSuccess());
    }

    public void testForProblemSolution() throws Exception {
        OptimizationTestExtensionManager extensionManager = getExtensionManager();
        ProblemSolution problemSolution = extensionManager.loadProblemDefinition(
            new File("testdata/groovy/TestSolveStrategyStub.groovy"),
            new File("testdata/groovy/TestDataProviderStub.groovy"),
            PROBLEM_TYPE_ID, DefaultSolveCompletionEvent.class.getName(), null);
        BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
        // Loads by gkey rather than by type lookup, so this covers the forProblemSolution path end
        // to end.
        builder.forProblemSolution(extensionManager.getTestUserContext(), problemSolution.getSolutionGkey());
        IProblemSolverClient client = builder.buildClientAndStart();
        ISolveStatusEvent event = client.get();
        assertTrue(event.isSuccess());
    }

    public void testConfigureWithProblemSolutionTwice() throws Exception {
        OptimizationTestExtensionManager extensionManager = getExtensionManager();
        extensionManager.loadProblemDefinition(
            new File("testdata/groovy/TestSolveStrategyStub.groovy"),
            new File("testdata/groovy/TestDataProviderStub.groovy"),
            PROBLEM_TYPE_ID, DefaultSolveCompletionEvent.class.getName(), null);
        BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
        builder.forProblemType(extensionManager.getTestUserContext(), PROBLEM_TYPE_ID);
        try {
            // A second configuration on the same builder must fail at the compareAndSet guard with
            // its exact message.
            builder.forProblemType(extensionManager.getTestUserContext(), PROBLEM_TYPE_ID);
            fail("exception should have been thrown");
        } catch (IllegalStateException e) {
            assertTrue(e.toString().contains("configure may only be called once"));
        }
    }

    public void testConfigureWithProblemSolutionFollowedBySolveContext() throws Exception {
        OptimizationTestExtensionManager extensionManager = getExtensionManager();
        extensionManager.loadProblemDefinition(
            new File("testdata/groovy/TestSolveStrategyStub.groovy"),
            new File("testdata/groovy/TestDataProviderStub.groovy"),
            PROBLEM_TYPE_ID, DefaultSolveCompletionEvent.class.getName(), null);
        BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
        builder.forProblemType(extensionManager.getTestUserContext(), PROBLEM_TYPE_ID);
        // No solve context was set before configuring, so the solver still has none.
        assertNull(builder._problemSolver.getSolveContext());
        try {
            // Any ISolveContext is refused once configuration has run; a bare EasyMock mock
            // suffices because it is never called.
            builder.setSolveContext(EasyMock.createMock(ISolveContext.class));
            fail("exception should have been thrown");
        } catch (IllegalStateException e) {
            assertTrue(e.toString().contains("cannot set solve context after loading ProblemSolution"));
        }
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        // Runs after the base teardown; if that throws, the stored definition is left in place.
        getExtensionManager().deleteProblemDefinition(PROBLEM_TYPE_ID);
    }
}
