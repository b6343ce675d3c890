/*
 * Tests that build problem solvers with IProblemSolver.newBuilder(), run them through
 * BasicProblemSolverClient, and check what happens during the solve. They check three things: the
 * strategy sees the same message collector that TransactionParms has bound, an exception from a
 * status handler comes back as a failure event, and a configuration provider that needs no
 * transaction leaves TransactionParms unbound while the data provider initializes. Each test
 * records what it sees during the solve in an AtomicBoolean. It reads that flag only after the
 * client's get() has returned, so the solve has finished before the check.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.external.optimization.AbstractDataProvider;
import com.talbero.external.optimization.AbstractSolveStatusHandler;
import com.talbero.external.optimization.AbstractSolveStrategy;
import com.talbero.framework.util.TransactionParms;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.api.IConfigurationProvider;
import com.talbero.optimization.portal.api.IDataProvider;
import com.talbero.optimization.portal.api.ISolveStatusHandler;
import com.talbero.optimization.portal.api.ISolveStrategy;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.easymock.EasyMock;
import org.jetbrains.annotations.NotNull;

public class BasicProblemSolverClientDatabaseSaTestSuite extends OptimizationBaseTestCase {
  /**
   * Relative paths to Groovy stub scripts, handed to the builder's FromPath setters in place of
   * real components.
   */
  static final String TEST_STRATEGY_FILE =
    "testdata/groovy/TestSolveStrategyStub.groovy";
  static final String TEST_DATAPROVIDER_FILE =
    "testdata/groovy/TestDataProviderStub.groovy";
  static final String TEST_CONFIGPROVIDER_FILE =
    "testdata/groovy/TestConfigProviderStub.groovy";
  static final String TEST_STATUSHANDLER_FILE =
    "testdata/groovy/TestStatusHandlerStub.groovy";

  public BasicProblemSolverClientDatabaseSaTestSuite(String inTestName) {
    super(inTestName);
  }

  public void testMessageCollector() throws Exception {
    // Atomic because it is written during the solve, which the client runs behind a Future, and
    // read by the test thread after get() returns.
    final AtomicBoolean testResult = new AtomicBoolean();
    ISolveStrategy solveStrategy = new AbstractSolveStrategy() {
      @Override
      public ISolveCompletionEvent executeStrategy() {
        // Reference equality (==), not equals: true only if the solver's own collector is the very
        // object held by the transaction parameters bound while the strategy runs.
        testResult.set(getProblemSolver().getMessageCollector() == TransactionParms.getBoundParms().getMessageCollector());
        return new DefaultSolveCompletionEvent();
      }
    };

    IProblemSolver solver = IProblemSolver.newBuilder()
      .setDataProviderFromPath(TEST_DATAPROVIDER_FILE)
      .setSolveStrategy(solveStrategy)
      .setUserContext(getTestUser())
      .setProblemType("testMessageCollector")
      .buildProblemSolver();

    BasicProblemSolverClient client = new BasicProblemSolverClient(solver);
    Future<ISolveStatusEvent> future = client.start();
    // get() blocks until the solve completes; without it the flag could be read before
    // executeStrategy has run and the assertion would fail at random.
    ISolveStatusEvent e = future.get();
    assertTrue("message collectors must be the same", testResult.get());
  }

  /**
   * <p>An exception thrown inside a status handler is not passed on to the
   * caller of the client; the resulting status event reports a failure.</p>
   *
   * @throws Exception
   */
  public void testUncaughtException() throws Exception {
    final AtomicBoolean testResult = new AtomicBoolean();
    ISolveStatusHandler statusHandler = new AbstractSolveStatusHandler() {
      @Override
      public void handleStatusEvent(@NotNull final ISolveStatusEvent inSolveStatusEvent) {
        // Set before throwing so the test can tell the handler was really reached, not skipped.
        testResult.set(true);
        throw new RuntimeException();
      }
    };

    IProblemSolver solver = IProblemSolver.newBuilder()
      .setDataProviderFromPath(TEST_DATAPROVIDER_FILE)
      .setSolveStrategyFromPath(TEST_STRATEGY_FILE)
      .setStatusHandler(statusHandler)
      .setUserContext(getTestUser())
      .setProblemType("testUncaughtException")
      .buildProblemSolver();

    BasicProblemSolverClient client = new BasicProblemSolverClient(solver);
    // Expects get() to return an event instead of throwing ExecutionException.
    // BasicProblemSolverSaTestSuite shows the same exception escaping solver.call(), so the client
    // layer is what turns it into a failure event.
    ISolveStatusEvent e = client.start().get();
    assertNotNull("event cannot be null", e);
    assertTrue("expecting failure", e.isFailure());
    assertTrue("status handler should execute", testResult.get());
  }

  public void testTransactionRequiredFalse() throws Exception {
    final AtomicBoolean testResult = new AtomicBoolean();
    IDataProvider dataProvider = new AbstractDataProvider() {
      @Override
      public void initialize() {
        // The flag is set only when no TransactionParms are bound during initialization, which is
        // the sign that isTransactionRequired() == false was honoured.
        if (!TransactionParms.isBound()) {
          testResult.set(true);
        }
      }
    };

    // A nice mock returns default values for any unrecorded call. The once() expectation plus
    // verify() at the end proves isTransactionRequired() was asked exactly one time.
    IConfigurationProvider configProvider = EasyMock
      .createNiceMock(IConfigurationProvider.class);
    EasyMock.expect(configProvider.isTransactionRequired()).andReturn(false).once();
    EasyMock.replay(configProvider);

    // buildClient() hands back the client directly, and no user context is set here, unlike the
    // other two tests.
    IProblemSolverClient client = IProblemSolver.newBuilder()
      .setDataProvider(dataProvider)
      .setSolveStrategyFromPath(TEST_STRATEGY_FILE)
      .setConfigProvider(configProvider)
      .setProblemType("testTransactionRequiredFalse")
      .buildClient();
    client.start();
    // The client is itself the Future: get() goes to the future created by start(), so start()
    // must come first.
    ISolveStatusEvent e = client.get();
    assertTrue("testResult should be set", testResult.get());
    assertNotNull("status event cannot be null", e);
    assertTrue("expecting success", e.isSuccess());
    EasyMock.verify(configProvider);
  }


}
