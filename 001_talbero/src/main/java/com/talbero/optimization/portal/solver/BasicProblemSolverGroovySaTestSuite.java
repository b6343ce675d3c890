/*
 * Builds a client from Groovy scripts under testdata and runs one solve in each of two
 * configurations, collecting every posted event through a listener. It then checks the event order
 * and the status that the future returns. A second test checks that the builder rejects a script
 * of the wrong type when it is set.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.IAfterSolveEvent;
import com.talbero.optimization.portal.solver.events.IBeforeSolveEvent;
import com.talbero.optimization.portal.solver.events.IProblemSolverEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The builder path from Groovy files, solved through the client.
 */
public class BasicProblemSolverGroovySaTestSuite {

  /**
   * A relative path, resolved against the working directory of the test run.
   */
  static final String DIR = "testdata/groovy/";

  @Test
  public void testSolveThroughClient() throws Exception {
    // with a configuration provider, then without one (the solver's default)
    for (String configProvider : new String[]{DIR + "TestConfigProviderStub.groovy", null}) {
      // Final so the anonymous listener below can add to it.
      final List<IProblemSolverEvent> events = new ArrayList<>();
      IProblemSolverClient client = IProblemSolver.newBuilder()
          .setDataProviderFromPath(DIR + "TestDataProviderStub.groovy")
          .setSolveStrategyFromPath(DIR + "TestSolveStrategyStub.groovy")
          .setConfigProviderFromPath(configProvider)
          .setStatusHandlerFromPath(DIR + "TestStatusHandlerStub.groovy")
          .setUserContext(new UserContext(1L, "tester"))
          .setProblemType("testSolveThroughClient")
          .buildClient();
      client.addEventListener(new ProblemSolverEventListener<IProblemSolverEvent>(false) {
        @Override
        public void onEvent(IProblemSolverEvent inEvent) {
          events.add(inEvent);
        }
      });
      // The 10 second timeout makes a hanging solve fail with a TimeoutException instead of
      // blocking the build.
      ISolveStatusEvent status = client.start().get(10, TimeUnit.SECONDS);
      // before, the strategy's completion event, after, then the status the handler hands on
      assertEquals(events.toString(), 4, events.size());
      assertTrue(events.get(0) instanceof IBeforeSolveEvent);
      assertTrue(events.get(1) instanceof DefaultSolveCompletionEvent);
      assertTrue(events.get(2) instanceof IAfterSolveEvent);
      // The status event is itself posted, so the same object is the last event.
      assertSame(status, events.get(3));
      assertTrue(status.getMessages().toString(), status.isSuccess());
      // The status carries the very completion event that the strategy posted.
      assertSame(events.get(1), status.getCompletionEvent());
    }
  }

  @Test
  public void testScriptOfWrongTypeRefused() {
    try {
      // The builder rejects the script while it is being set, before any build.
      IProblemSolver.newBuilder().setSolveStrategyFromPath(DIR + "TestDataProviderStub.groovy");
      // fail throws an AssertionError, which the BizFailure catch below does not swallow.
      fail("a data provider is no solve strategy");
    } catch (BizFailure e) {
      MessageCollector messages = MessageCollectorFactory.createMessageCollector();
      // The exception is turned into messages so the check can look for the message key.
      messages.registerExceptions(e);
      assertTrue(messages.containsMessage(OptimizationPropertyKeys.ERROR_SOLVE_STRATEGY_IS_NOT_ISOLVESTRATEGY_TYPE));
    }
  }
}
