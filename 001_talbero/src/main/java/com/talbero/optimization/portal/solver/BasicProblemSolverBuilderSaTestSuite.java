/*
 * These tests exercise BasicProblemSolverBuilder by reading its package-private fields
 * _problemSolver and _configuredWithProblemSolution directly, which only works because the suite
 * shares the builder's package. Each of four services (data provider, configuration provider,
 * solve strategy and status handler) is set in three ways: as an instance, usually an EasyMock
 * mock, from a Groovy script path, and from a ProblemSolverExtensionBean that carries that
 * script's bytes. After loading, the expected service name is the script's file name without its
 * extension. The final test wires nice mocks through the chained setters, builds a client, runs
 * the solver on the test thread and verifies that each service was handed the solver exactly once.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.framework.portal.UserContext;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.api.IConfigurationProvider;
import com.talbero.optimization.portal.api.IDataProvider;
import com.talbero.optimization.portal.api.ISolveStatusHandler;
import com.talbero.optimization.portal.api.ISolveStrategy;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.util.OptimizationTestUtils;

import java.io.File;

import static junit.framework.Assert.*;
import static org.junit.Assert.assertNull;

import static org.easymock.EasyMock.*;
import org.junit.Test;

public class BasicProblemSolverBuilderSaTestSuite {

	/**
	 * These paths are relative, so new File in the extension tests resolves them against the JVM's
	 * working directory. Each file name minus ".groovy" is the name the tests expect the loaded
	 * service to report.
	 */
	static final String TEST_STRATEGY_FILE = "testdata/groovy/TestSolveStrategyStub.groovy";
	static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";
	static final String TEST_CONFIGPROVIDER_FILE = "testdata/groovy/TestConfigProviderStub.groovy";
	static final String TEST_STATUSHANDLER_FILE = "testdata/groovy/TestStatusHandlerStub.groovy";

	@Test
	public void testUninitializedObject() {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		// The builder's constructor already creates the solver, so it exists and can be inspected
		// before any setter runs.
		BasicProblemSolver solver = builder._problemSolver;
		assertNotNull(solver);
		// "NONE" is the name the solver reports for each service that has not been set.
		assertEquals("NONE", solver.getConfigProviderName());
		assertEquals("NONE", solver.getSolveStatusHandlerName());
		assertEquals("NONE", solver.getDataProviderName());
		assertEquals("NONE", solver.getSolveStrategyName());
		assertNotNull(solver._eventManager);
		// The already-called flag, read through get(), starts false on a fresh solver.
		assertFalse(solver._alreadyCalled.get());
		assertNotNull(solver._messageCollector);
	}

	@Test
	public void testSetDataProvider() {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		IDataProvider dataProvider = createMock(IDataProvider.class);
		// The mock is replayed with nothing recorded, so any method the builder calls on it fails
		// at once, and verify confirms the setter only stored it.
		replay(dataProvider);
		builder.setDataProvider(dataProvider);
		assertSame(dataProvider, builder._problemSolver.getDataProvider());
		verify(dataProvider);
	}

	@Test
	public void testSetDataProviderFromPath() {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		builder.setDataProviderFromPath(TEST_DATAPROVIDER_FILE);
		assertNotNull(builder._problemSolver.getDataProvider());
		// The reported name is the script's base name, so renaming the stub file breaks this
		// assertion.
		assertEquals("TestDataProviderStub", builder._problemSolver.getDataProviderName());
	}

	@Test
	public void testSetDataProviderFromExtension() throws Exception {

		String content = OptimizationTestUtils.getFileContent(new File(TEST_DATAPROVIDER_FILE));
		// The bean takes the script path, its contents encoded with the platform default charset
		// by getBytes(), and an enum constant that picks which service kind it is.
		ProblemSolverExtensionBean extension = new ProblemSolverExtensionBean(
				TEST_DATAPROVIDER_FILE, content.getBytes(),
				ProblemSolverExtensionBean.ProblemSolverExtensionTypeEnum.DATA_PROVIDER);
		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		builder.setDataProviderFromExtension(extension);
		assertNotNull(builder._problemSolver.getDataProvider());
		assertEquals("TestDataProviderStub", builder._problemSolver.getDataProviderName());
	}

	/**
	 * A null data provider is rejected with NullPointerException, unlike the configuration
	 * provider and status handler, which accept null.
	 */
	@Test(expected=NullPointerException.class)
	public void testSetDataProviderNull() {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		builder.setDataProvider(null);
	}

	@Test
	public void testSetConfigProvider() {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		IConfigurationProvider configProvider = createMock(IConfigurationProvider.class);
		replay(configProvider);
		builder.setConfigProvider(configProvider);
		assertSame(configProvider, builder._problemSolver.getConfigurationProvider());
		verify(configProvider);
		// setting it to null is ok, maybe others aren't
		builder.setConfigProvider(null);
		// Passing null clears the configuration provider, so the getter then returns null.
		assertNull(builder._problemSolver.getConfigurationProvider());
	}

	@Test
	public void testSetConfigProviderFromPath() {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		builder.setConfigProviderFromPath(TEST_CONFIGPROVIDER_FILE);
		assertNotNull(builder._problemSolver.getConfigurationProvider());
		assertEquals("TestConfigProviderStub", builder._problemSolver.getConfigProviderName());
		// setting it to null is ok, maybe others aren't
		builder.setConfigProviderFromPath(null);
		// A null path also clears the provider instead of failing, as checked here.
		assertNull(builder._problemSolver.getConfigurationProvider());
	}

	@Test
	public void testSetConfigProviderFromExtension() throws Exception {

		String content = OptimizationTestUtils.getFileContent(new File(TEST_CONFIGPROVIDER_FILE));
		ProblemSolverExtensionBean extension = new ProblemSolverExtensionBean(
				TEST_CONFIGPROVIDER_FILE, content.getBytes(),
				ProblemSolverExtensionBean.ProblemSolverExtensionTypeEnum.CONFIG_PROVIDER);
		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		builder.setConfigProviderFromExtension(extension);
		assertNotNull(builder._problemSolver.getConfigurationProvider());
		assertEquals("TestConfigProviderStub", builder._problemSolver.getConfigProviderName());
		// setting it to null is ok, maybe others aren't
		builder.setConfigProviderFromExtension(null);
		// A null extension clears the provider too, matching the instance and path setters.
		assertNull(builder._problemSolver.getConfigurationProvider());
	}

	@Test
	public void testSetSolveStrategy() {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		ISolveStrategy solveStrategy = createMock(ISolveStrategy.class);
		replay(solveStrategy);
		builder.setSolveStrategy(solveStrategy);
		assertSame(solveStrategy, builder._problemSolver.getSolveStrategy());
		verify(solveStrategy);
	}

	@Test
	public void testSetSolveStrategyFromPath() {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		builder.setSolveStrategyFromPath(TEST_STRATEGY_FILE);
		assertNotNull(builder._problemSolver.getSolveStrategy());
		assertEquals("TestSolveStrategyStub", builder._problemSolver.getSolveStrategyName());
	}

	@Test
	public void testSetSolveStrategyFromExtension() throws Exception {

		String content = OptimizationTestUtils.getFileContent(new File(TEST_STRATEGY_FILE));
		ProblemSolverExtensionBean extension = new ProblemSolverExtensionBean(
				TEST_STRATEGY_FILE, content.getBytes(),
				ProblemSolverExtensionBean.ProblemSolverExtensionTypeEnum.SOLVE_STRATEGY);
		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		builder.setSolveStrategyFromExtension(extension);
		assertNotNull(builder._problemSolver.getSolveStrategy());
		assertEquals("TestSolveStrategyStub", builder._problemSolver.getSolveStrategyName());
	}

	/**
	 * The solve strategy is mandatory like the data provider: setting null throws
	 * NullPointerException.
	 */
	@Test(expected=NullPointerException.class)
	public void testSetSolveStrategyNull() {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		builder.setSolveStrategy(null);
	}

	@Test
	public void testSetStatusHandler() {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		ISolveStatusHandler statusHandler = createMock(ISolveStatusHandler.class);
		replay(statusHandler);
		builder.setStatusHandler(statusHandler);
		assertSame(statusHandler, builder._problemSolver.getSolveStatusHandler());
		verify(statusHandler);
		// setting it to null is ok, maybe others aren't
		builder.setStatusHandler(null);
		// Unlike the strategy, the status handler may be set back to null.
		assertNull(builder._problemSolver.getSolveStatusHandler());
	}

	@Test
	public void testSetStatusHandlerFromPath() {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		builder.setStatusHandlerFromPath(TEST_STATUSHANDLER_FILE);
		assertNotNull(builder._problemSolver.getSolveStatusHandler());
		assertEquals("TestStatusHandlerStub", builder._problemSolver.getSolveStatusHandlerName());
		// setting it to null is ok, maybe others aren't
		builder.setStatusHandlerFromPath(null);
		assertNull(builder._problemSolver.getSolveStatusHandler());
	}

	@Test
	public void testSetStatusHandlerFromExtension() throws Exception {

		String content = OptimizationTestUtils.getFileContent(new File(TEST_STATUSHANDLER_FILE));
		ProblemSolverExtensionBean extension = new ProblemSolverExtensionBean(
				TEST_STATUSHANDLER_FILE, content.getBytes(),
				ProblemSolverExtensionBean.ProblemSolverExtensionTypeEnum.STATUS_HANDLER);
		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		builder.setStatusHandlerFromExtension(extension);
		assertNotNull(builder._problemSolver.getSolveStatusHandler());
		assertEquals("TestStatusHandlerStub", builder._problemSolver.getSolveStatusHandlerName());
		// setting it to null is ok, maybe others aren't
		builder.setStatusHandlerFromExtension(null);
		assertNull(builder._problemSolver.getSolveStatusHandler());
	}

	@Test
	public void testSetSolveContext() {

		ISolveContext solveContext = createMock(ISolveContext.class);
		replay(solveContext);
		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		builder.setSolveContext(solveContext);
		assertSame(solveContext, builder._problemSolver.getSolveContext());

		// setting null is ok.
		builder.setSolveContext(null);
		// The solve context can be replaced or cleared freely as long as the builder is not yet
		// configured.
		assertNull(builder._problemSolver.getSolveContext());
		verify(solveContext);
	}

	@Test(expected=IllegalStateException.class)
	public void testSetSolveContextAfterConfiguration() {

		ISolveContext solveContext = createMock(ISolveContext.class);
		replay(solveContext);
		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		// Forcing this flag to true makes the builder look already configured, and setSolveContext
		// must then throw IllegalStateException.
		builder._configuredWithProblemSolution.set(true);
		builder.setSolveContext(solveContext);
	}

	@Test
	public void testSetUserContext() {

		UserContext userContext1 = createMock(UserContext.class);
		UserContext userContext2 = createMock(UserContext.class);
		replay(userContext1, userContext2);
		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();

		builder.setUserContext(userContext1);
		// Setting the same user context a second time is accepted; only a different instance is
		// rejected.
		builder.setUserContext(userContext1);
		try {
			builder.setUserContext(userContext2);
			fail("expecting an exception");
		} catch (IllegalStateException e) {
			// The test matches part of the exception message, so rewording it in the builder
			// breaks this check.
			assertTrue(e.getMessage().contains("user context has already been set"));
		}
		verify(userContext1, userContext2);
	}

	@Test
	public void testClassFromPath() {

		// get two builders
		BasicProblemSolverBuilder b1 = new BasicProblemSolverBuilder();
		BasicProblemSolverBuilder b2 = new BasicProblemSolverBuilder();
		// pick the same dataprovider for both builder
		b1.setDataProviderFromPath(TEST_DATAPROVIDER_FILE);
		b2.setDataProviderFromPath(TEST_DATAPROVIDER_FILE);
		// now, the data provider should be the same class
		assertSame(b1._problemSolver.getDataProvider().getClass(), b2._problemSolver.getDataProvider().getClass());
	}

	@Test
	public void testSimpleConfiguration() throws Exception {

		BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
		ISolveCompletionEvent completeEvent = createMock(ISolveCompletionEvent.class);
		// Nice mocks return defaults for calls that were not recorded, so only the calls marked
		// once() below are enforced. completeEvent is a default mock with nothing recorded, so any
		// call to it fails the test.
		IConfigurationProvider configProvider = createNiceMock(IConfigurationProvider.class);
		IDataProvider dataProvider = createNiceMock(IDataProvider.class);
		ISolveStrategy solveStrategy = createNiceMock(ISolveStrategy.class);

		// expect the problem solver to be set on all the services
		configProvider.setProblemSolver(builder._problemSolver);
		// Each service must receive exactly this builder's solver instance exactly once, or verify
		// fails.
		expectLastCall().once();
		dataProvider.setProblemSolver(builder._problemSolver);
		expectLastCall().once();
		solveStrategy.setProblemSolver(builder._problemSolver);
		expectLastCall().once();

		// The data provider's initialize must run exactly once during the solve.
		dataProvider.initialize();
		expectLastCall().once();

		// executeStrategy hands back completeEvent, which the solver is expected to turn into a
		// successful status.
		expect(solveStrategy.executeStrategy()).andReturn(completeEvent).once();

		replay(configProvider, dataProvider, solveStrategy, completeEvent);

		// Each setter returns the builder, which allows this chain; the problem type "myproblem"
		// is set before buildClient.
		builder.setConfigProvider(configProvider)
			   .setDataProvider(dataProvider)
			   .setSolveStrategy(solveStrategy)
			   .setProblemType("myproblem")
			   .buildClient();
		// The client returned by buildClient is never started; call() runs the solve directly on
		// the test thread, so the mock expectations are exercised synchronously.
		ISolveStatusEvent e = builder._problemSolver.call();
		assertTrue("expecting success", e.isSuccess());
		IProblemSolver solver = builder._problemSolver;
		assertSame(configProvider, solver.getConfigurationProvider());
		assertSame(dataProvider, solver.getDataProvider());
		assertSame(solveStrategy, solver.getSolveStrategy());

		// Verify fails if any once() call above was missed, for example a service that never got
		// the solver.
		verify(configProvider, dataProvider, solveStrategy, completeEvent);
	}
}
