/*
 * Unit tests for BasicProblemSolverClient against strict EasyMock solvers. They cover thread
 * naming, the start lifecycle and the state rules for listeners and the delegate future. The
 * once() expectations fix exactly which solver calls one start makes: getProblemTypeId,
 * isTransactionRequired and call, each one time. verify() then fails if a repeated start or a late
 * listener causes any extra call.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class BasicProblemSolverClientSaTestSuite {

  @Test
  public void testGetThreadName() {
    IProblemSolver solver = EasyMock.createMock(IProblemSolver.class);
    // First answer is null and the name must still be non-null. The second answer, "What", must
    // give "what", so the thread name is the problem type id lower-cased.
    EasyMock.expect(solver.getProblemTypeId()).andReturn(null).once();
    EasyMock.expect(solver.getProblemTypeId()).andReturn("What").once();
    EasyMock.replay(solver);
    Assert.assertNotNull(BasicProblemSolverClient.getThreadName(solver));
    Assert.assertEquals("what", BasicProblemSolverClient.getThreadName(solver));
    EasyMock.verify(solver);
  }

  @Test
  public void testSolve() throws Exception {
    ISolveStatusEvent event = EasyMock.createMock(ISolveStatusEvent.class);
    IProblemSolver solver = EasyMock.createMock(IProblemSolver.class);
    EasyMock.expect(solver.getProblemTypeId()).andReturn("problem_solver").once();
    EasyMock.expect(solver.isTransactionRequired()).andReturn(false).once();
    // call() is expected once, so the verify at the end fails if the second start() below solved
    // again.
    EasyMock.expect(solver.call()).andReturn(event).once();
    EasyMock.replay(solver, event);

    BasicProblemSolverClient client = new BasicProblemSolverClient(solver);
    Future<ISolveStatusEvent> f = client.start();
    Assert.assertNotNull(client._future);
    // The executor is already shut down right after start(): the single solve task has been
    // submitted and nothing more is accepted. That is why awaitTermination below returns true once
    // that task ends.
    Assert.assertTrue(client._executor.isShutdown());
    // start() returns the client itself, whose Future methods forward to _future through
    // delegate().
    Assert.assertSame(f, client);
    Assert.assertTrue(client.isStartCalled());
    Assert.assertSame(client._future, client.delegate());
    Assert.assertSame(event, f.get(100, TimeUnit.MILLISECONDS));
    Assert.assertTrue(client.awaitTermination(100, TimeUnit.MILLISECONDS));
    // A repeated start() returns the same client without resubmitting work.
    Assert.assertSame(f, client.start());
    EasyMock.verify(solver, event);
  }

  @Test
  public void testAddListenerAfterSolve() throws Exception {
    ISolveStatusEvent event = EasyMock.createMock(ISolveStatusEvent.class);
    IProblemSolver solver = EasyMock.createMock(IProblemSolver.class);
    EasyMock.expect(solver.getProblemTypeId()).andReturn("problem_solver").once();
    EasyMock.expect(solver.isTransactionRequired()).andReturn(false).once();
    EasyMock.expect(solver.call()).andReturn(event).once();
    EasyMock.replay(solver, event);

    BasicProblemSolverClient client = new BasicProblemSolverClient(solver);
    client.start();

    try {
       // After start() the listener check fails on state alone; the null argument shows the
       // argument is not what triggers the IllegalStateException.
       client.addEventListener(null);
       Assert.fail("expecting an exception");
    } catch(IllegalStateException e) {
      Assert.assertTrue(e.getMessage().contains("must add listeners before calling start"));
    }
    // Waits for the background solve so that verify() sees call() consumed.
    Assert.assertTrue(client.awaitTermination(100, TimeUnit.MILLISECONDS));

    EasyMock.verify(solver, event);
  }

  @Test(expected = IllegalStateException.class)
  public void testAccessFutureBeforeSolve() {
    IProblemSolver solver = EasyMock.createNiceMock(IProblemSolver.class);
    EasyMock.replay(solver);
    BasicProblemSolverClient client = new BasicProblemSolverClient(solver);
    // No future exists before start(), so delegate() must throw IllegalStateException rather than
    // return null.
    client.delegate();
  }

}
