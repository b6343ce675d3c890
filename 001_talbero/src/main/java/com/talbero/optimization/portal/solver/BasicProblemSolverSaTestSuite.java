/*
 * Unit tests for BasicProblemSolver.call() and its helper methods, using components loaded from
 * Groovy stub scripts or mocked through GroovyHelper and EasyMock. getDefaultBuilder supplies a
 * fully wired solver, and individual tests then replace one component. Across the tests: call
 * attaches the solver to each component and supplies a default configuration provider when none is
 * set. Exceptions from the data provider or strategy become a failure event handed to the status
 * handler, while an exception from the status handler itself escapes call. The message collector
 * and the completion event together decide whether createSolveStatusEvent reports success or
 * failure.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.GroovyHelper;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.portal.IConfigProviderOverride;
import com.talbero.optimization.portal.api.IConfigurationProvider;
import com.talbero.optimization.portal.api.IDataProvider;
import com.talbero.optimization.portal.api.ISolveStatusHandler;
import com.talbero.optimization.portal.api.ISolveStrategy;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.easymock.Capture;
import org.easymock.EasyMock;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BasicProblemSolverSaTestSuite {

    @Before
    public void setUp() throws Exception {
      // DEBUG for each test so the solver's debug logging paths run too; tearDown restores WARN
      // because logger levels are global and would otherwise leak into later tests in the same
      // JVM.
      Logger.getLogger(BasicProblemSolver.class).setLevel(Level.DEBUG);
    }

    @After
    public void tearDown() throws Exception {
      Logger.getLogger(BasicProblemSolver.class).setLevel(Level.WARN);
    }

    static final String TEST_STRATEGY_FILE =
        "testdata/groovy/TestSolveStrategyStub.groovy";
    static final String TEST_DATAPROVIDER_FILE =
        "testdata/groovy/TestDataProviderStub.groovy";
    static final String TEST_CONFIGPROVIDER_FILE =
        "testdata/groovy/TestConfigProviderStub.groovy";
    static final String TEST_STATUSHANDLER_FILE =
        "testdata/groovy/TestStatusHandlerStub.groovy";


    @Test
    public void testUninitializedObject() {
      BasicProblemSolver solver = new BasicProblemSolver();
      assertNotNull(solver._eventManager);
      assertNotNull(solver._eventManager);
      // A freshly constructed solver has not been called yet.
      assertFalse(solver._alreadyCalled.get());
    }

    @Test
    public void testCallWiresComponents() {
      // After call(), each component reports this solver as its owner, so call itself is what
      // attaches the components.
      BasicProblemSolver solver = getDefaultBuilder().buildProblemSolver();
      ISolveStatusEvent e = solver.call();
      assertTrue("expecting success", e.isSuccess());
      assertSame(solver, solver.getDataProvider().getProblemSolver());
      assertSame(solver, solver.getSolveStatusHandler().getProblemSolver());
      assertSame(solver, solver.getConfigurationProvider().getProblemSolver());
      assertSame(solver, solver.getSolveStatusHandler().getProblemSolver());
    }

    @Test
    public void testCallWithNullConfigProvider() {
      BasicProblemSolver solver = (BasicProblemSolver)
          getDefaultBuilder().setConfigProvider(null).buildProblemSolver();
      assertNull(solver.getConfigurationProvider());
      ISolveStatusEvent e = solver.call();
      assertTrue("expecting success", e.isSuccess());
      // Null before call and non-null after, so call fills in a default configuration provider.
      assertNotNull(solver.getConfigurationProvider());
    }

    @Test
    public void testCallWithNullStatusHandler() {
      BasicProblemSolver solver = (BasicProblemSolver)
          getDefaultBuilder().setStatusHandler(null).buildProblemSolver();
      assertNull(solver.getSolveStatusHandler());
      ISolveStatusEvent e = solver.call();
      assertTrue("expecting success", e.isSuccess());
    }

    @Test
    public void testCreateSolveStatusEventWithMessageCollector() {
      BasicProblemSolver solver = getDefaultBuilder().buildProblemSolver();
      // One appended failure is enough to turn the status event into a failure even without
      // running call().
      solver._messageCollector.appendMessage(BizFailure.wrap(new RuntimeException()));
      ISolveStatusEvent e = solver.createSolveStatusEvent();
      assertTrue("expecting failure", e.isFailure());
    }

    @Test
    public void testCreateSolveStatusEventWithNullEvent() {
      BasicProblemSolver solver = getDefaultBuilder().buildProblemSolver();
      // No call has run, so no completion event exists; the missing event alone makes the status
      // event a failure.
      assertNull(solver._solveCompletionEvent);
      ISolveStatusEvent e = solver.createSolveStatusEvent();
      assertTrue("expecting failure", e.isFailure());
    }

    @Test
    public void testExceptionInDataProvider() {
      // GroovyHelper loads the script and mocks only the named methods; here initialize is made to
      // throw.
      GroovyHelper dataProvider = GroovyHelper.create(
          TEST_DATAPROVIDER_FILE, new String[] {"initialize"});
      dataProvider.expect("initialize").andThrow(new RuntimeException());
      dataProvider.replay();

      GroovyHelper solveStrategy = GroovyHelper.create(
          TEST_STRATEGY_FILE, new String[] {"executeStrategy"});
      solveStrategy.replay();

      // Captures the event passed to the status handler so it can be compared with what call()
      // returns.
      Capture<ISolveStatusEvent> eventCapture = new Capture<ISolveStatusEvent>();
      GroovyHelper statusHandler = GroovyHelper.create(
          TEST_STATUSHANDLER_FILE, new String[] {"handleStatusEvent"});
      statusHandler.expect("handleStatusEvent", EasyMock.capture(eventCapture));
      statusHandler.replay();

      BasicProblemSolver solver = (BasicProblemSolver)
          new BasicProblemSolverBuilder()
              .setDataProvider((IDataProvider)dataProvider.as(IDataProvider.class))
              .setSolveStrategy((ISolveStrategy)solveStrategy.as(ISolveStrategy.class))
              .setStatusHandler((ISolveStatusHandler)statusHandler.as(ISolveStatusHandler.class))
              .setProblemType("testExceptionInDataProvider")
              .buildProblemSolver();
      ISolveStatusEvent e = solver.call();
      // Same instance: call returns exactly the event it gave the status handler, and the data
      // provider's exception did not escape.
      assertSame(e, eventCapture.getValue());
      assertTrue("expecting failure", e.isFailure());
      dataProvider.verify();
      solveStrategy.verify();
      statusHandler.verify();
    }

    @Test
    public void testExceptionInSolveStrategy() {
      // A BizFailure carrying a specific key, so the test can check the key survives into the
      // event's messages.
      BizFailure failure = BizFailure.create(OptimizationPropertyKeys.CANNOT_CREATE_PROBLEM_SOLVER, new RuntimeException());
      GroovyHelper solveStrategy = GroovyHelper.create(
          "testdata/groovy/TestSolveStrategyStub.groovy", new String[] {"executeStrategy"});
      solveStrategy.expect("executeStrategy").andThrow(failure);
      solveStrategy.replay();

      Capture<ISolveStatusEvent> eventCapture = new Capture<ISolveStatusEvent>();
      GroovyHelper statusHandler = GroovyHelper.create(TEST_STATUSHANDLER_FILE,
          new String[] {"handleStatusEvent"});
      statusHandler.expect("handleStatusEvent", EasyMock.capture(eventCapture));
      statusHandler.replay();

      BasicProblemSolver solver = (BasicProblemSolver) new BasicProblemSolverBuilder()
        .setDataProviderFromPath(TEST_DATAPROVIDER_FILE)
        .setSolveStrategy((ISolveStrategy) solveStrategy.as(ISolveStrategy.class))
        .setStatusHandler((ISolveStatusHandler) statusHandler.as(ISolveStatusHandler.class))
        .setProblemType("testExceptionInSolveStrategy")
        .buildProblemSolver();
      ISolveStatusEvent e = solver.call();
      assertSame(e, eventCapture.getValue());
      assertTrue("expecting failure", e.isFailure());
      // The strategy's failure key must be kept in the event's message collection, not replaced by
      // a generic error.
      assertTrue("expecting specific failure message",
        e.getMessages().containsMessage(OptimizationPropertyKeys.CANNOT_CREATE_PROBLEM_SOLVER));
      solveStrategy.verify();
      statusHandler.verify();
    }

    @Test
    public void testExceptionInStatusHandler() {
      RuntimeException runtimeException = new RuntimeException();
      GroovyHelper statusHandler = GroovyHelper.create(TEST_STATUSHANDLER_FILE,
          new String[] {"handleStatusEvent"});
      // anyObject() matches whatever event the solver passes in; the handler always throws.
      statusHandler.expect("handleStatusEvent", EasyMock.anyObject()).andThrow(runtimeException);
      statusHandler.replay();

      BasicProblemSolver solver = (BasicProblemSolver) getDefaultBuilder().setStatusHandler(
        (ISolveStatusHandler) statusHandler.as(ISolveStatusHandler.class)).buildProblemSolver();
      // Unlike data provider and strategy errors, the handler's exception leaves call() as the
      // very same instance.
      try {
        solver.call();
        Assert.fail("an exception should have been thrown");
      } catch (RuntimeException e) {
        assertSame(e, runtimeException);
      }
    }

    @Test
    public void testOverrideConfigProvider() {
      IConfigurationProvider configurationProvider = EasyMock.createNiceMock(IConfigurationProvider.class);
      IConfigProviderOverride<?> solveContext = EasyMock.createNiceMock(IConfigProviderOverride.class);
      // The solve context's override must be asked for once and must win over the provider loaded
      // from TEST_CONFIGPROVIDER_FILE by the default builder.
      EasyMock.expect(solveContext.getConfigProviderOverride()).andReturn(configurationProvider).once();
      EasyMock.replay(configurationProvider, solveContext);

      BasicProblemSolver solver = (BasicProblemSolver)
        getDefaultBuilder().setSolveContext(solveContext).buildProblemSolver();
      solver.call();
      assertSame("configuration provider should have been used",
        configurationProvider, solver.getConfigurationProvider());
      EasyMock.verify(configurationProvider, solveContext);
    }

    @Test
    public void testSetSolveCompletionEventNull() {
      BasicProblemSolver solver = getDefaultBuilder().buildProblemSolver();
      // A null completion event is not rejected with an exception; it is recorded as an error key
      // in the message collector.
      solver.setSolveCompletionEvent(null);
      assertTrue("expecting specific error", solver.getMessageCollector().containsMessage(
          OptimizationPropertyKeys.ERROR_SOLVE_COMPLETION_EVENT_RETURNED_FROM_STRATEGY_IS_NULL));
    }

    @Test
    public void testIsTransactionRequiredNullConfig() {
      BasicProblemSolver solver = new BasicProblemSolver();
      // With no configuration provider at all, a transaction is required by default.
      assertTrue("transactionRequired should return true", solver.isTransactionRequired());
    }

    @Test
    public void testIsTransactionRequired() {
      IConfigurationProvider configProvider = EasyMock.createMock(IConfigurationProvider.class);
      // Two recorded answers, true then false: each isTransactionRequired() on the solver asks the
      // provider again rather than caching the first answer.
      EasyMock.expect(configProvider.isTransactionRequired()).andReturn(true).once();
      EasyMock.expect(configProvider.isTransactionRequired()).andReturn(false).once();
      EasyMock.replay(configProvider);

      BasicProblemSolver solver = new BasicProblemSolver();
      solver.setConfigProvider(configProvider);
      assertTrue("transactionRequired should be true", solver.isTransactionRequired());
      assertFalse("transactionRequired should be false", solver.isTransactionRequired());
      EasyMock.verify(configProvider);
    }

    /**
     * Package-private so tests can chain further setters on it; a later setter replaces the
     * component set here, which the null-provider and override tests rely on.
     */
    BasicProblemSolverBuilder getDefaultBuilder() {
      BasicProblemSolverBuilder builder = new BasicProblemSolverBuilder();
      builder
          .setProblemType("BasicProblemSolverSaTestSuite")
          .setDataProviderFromPath(TEST_DATAPROVIDER_FILE)
          .setConfigProviderFromPath(TEST_CONFIGPROVIDER_FILE)
          .setSolveStrategyFromPath(TEST_STRATEGY_FILE)
          .setStatusHandlerFromPath(TEST_STATUSHANDLER_FILE);
      return builder;
    }
}
