/*
 * Integration tests for how a problem definition's declared solution-event class and solve-context
 * class are checked when a ProblemSolverClient solves. Each test loads the same Groovy strategy
 * and data-provider stubs under one problem name, with a chosen solution class name and an
 * optional context class name. It then builds a client, calls solve with a listener that asserts
 * the expected status code, and collects the outcome with get(10). Expected failures are accepted
 * either as a FAILURE status event or as a BizViolation whose key is checked by assertException. A
 * finally block always deletes the definition so the next test can reuse the name.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.portal.BaseSolveContext;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.File;

import junit.framework.Assert;

import org.apache.log4j.Logger;

public class SolutionEventAndContextSaTestSuite extends OptimizationBaseTestCase {

  /**
   * Shared by every test, so each definition must be deleted before the next test loads one under
   * this name.
   */
  private static final String TEST_PROBLEM = "TESTPROBLEM";

  private static final String TEST_STRATEGY_FILE = "testdata/groovy/TestSolveStrategyStub.groovy";
  private static final String TEST_DATA_PROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";

  public SolutionEventAndContextSaTestSuite(String inS) {
    super(inS);
  }

  /**
   * Happy path: a declared solution class of DefaultSolveCompletionEvent and no context class, so
   * any status other than SUCCESS fails the test.
   */
  public void testValidSolutionEvent() throws InterruptedException, BizViolation {
    try {

      // The last argument is the context class name; null here means the definition declares no
      // context, so solve is called without one.
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
                                                  new File(TEST_DATA_PROVIDER_FILE),
                                                  TEST_PROBLEM,
                                                  getTestProblemTypeSolutionClassPath(),
                                                  null);

      ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
      try {
        ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
          public void onEvent(ISolveStatusEvent inEvent) {
            if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
              Assert.fail("solve() should not have failed!: " + inEvent.getMessages());
            }
          }
        };
        client.solve(solverStatusEventListener);

        // Any exception from get(10) is turned into a test failure instead of escaping the method.
        try {
          client.get(10);
        }
        catch (Exception ex) {
          fail("Exception during solve:" + ex.getMessage());
        }
      }
      catch (BizViolation bv) {
        fail(bv.getMessage());
      }

    }
    finally {
      // Runs even after a failed assertion, so a half-loaded definition never leaks into later
      // tests.
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /**
   * The name lacks the "test" prefix, so JUnit 3 does not pick it up; it runs only when called by
   * hand.
   */
  public void manualTestYourKitValidSolutionEvent() {

    // Repeats the happy path 1000 times with a GC and a 50 ms pause between runs, ignoring checked
    // exceptions so one bad run does not stop the loop.
    for (int i = 0; i < 1000; i++) {
      LOGGER.info("SolutionEventAndContextSaTestSuite:testYourKitValidSolutionEvent Now Running: " + i);
      try {
        testValidSolutionEvent();
      }
      catch (InterruptedException e) {
      }
      catch (BizViolation e) {
      }
      System.gc();
      try {
        Thread.sleep(50);
      }
      catch (InterruptedException e) {
      }
    }
    // After a last GC, the 50,000 ms sleep keeps the JVM running for 50 seconds once the loop
    // ends.
    System.gc();
    try {
      Thread.sleep(50000);
    }
    catch (InterruptedException e) {
    }
  }

  /**
   * The declared solution class is AnotherSolveCompletionEvent instead of
   * DefaultSolveCompletionEvent. The test passes if solve reports FAILURE, or if the client or
   * solve throws a BizViolation carrying the not-assignable key.
   */
  public void testNotAssignableSolutionEvent() throws InterruptedException, BizViolation {
    try {
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
                                                  new File(TEST_DATA_PROVIDER_FILE),
                                                  TEST_PROBLEM,
                                                  getAnotherProblemTypeSolutionClassPath(),
                                                  null);

      ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
      try {
        ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
          public void onEvent(ISolveStatusEvent inEvent) {
            if (!ISolveStatusEvent.SolveStatusCode.FAILURE.equals(inEvent.getSolveStatusCode())) {
              Assert.fail("solve() should not have succeeded!: " + inEvent.getMessages());
            }
          }
        };
        client.solve(solverStatusEventListener);

        try {
          client.get(10);
        }
        catch (Exception ex) {
          fail("Exception during solve:" + ex.getMessage());
        }
      }
      catch (BizViolation bv) {
        // Fails the test unless the violation carries exactly this key; a violation with another
        // key is not accepted.
        getExtensionManager().assertException(bv, OptimizationPropertyKeys.ERROR_ORIGINAL_PROBLEM_TYPE_SOLUTION_IS_NOT_ASSIGNABLE_FROM_SOLVED_PROBLEM_TYPE_SOLUTION);
      }

    }
    finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /**
   * The declared solution class name matches no class, so a BizViolation with the class-not-found
   * key, or a FAILURE status, is expected.
   */
  public void testNonExistingSolutionEvent() throws InterruptedException, BizViolation {
    try {
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
                                                  new File(TEST_DATA_PROVIDER_FILE),
                                                  TEST_PROBLEM,
                                                  "this.solution.event.does.NotExist",
                                                  null);

      ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
      try {
        ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
          public void onEvent(ISolveStatusEvent inEvent) {
            if (!ISolveStatusEvent.SolveStatusCode.FAILURE.equals(inEvent.getSolveStatusCode())) {
              Assert.fail("solve() should not have succeeded!: " + inEvent.getMessages());
            }
          }
        };
        client.solve(solverStatusEventListener);

        try {
          client.get(10);
        }
        catch (Exception ex) {
          fail("Exception during solve:" + ex.getMessage());
        }
      }
      catch (BizViolation bv) {
        getExtensionManager().assertException(bv, OptimizationPropertyKeys.ERROR_ORIGINAL_PROBLEM_TYPE_SOLUTION_CLASS_NOT_FOUND);
      }

    }
    finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /**
   * Passes when loading a definition that declares both a solution class and a context class, and
   * then creating the client, raise no BizViolation; solve is never called.
   */
  public void testValidSolveContext() throws InterruptedException, BizViolation {
    try {
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
                                                  new File(TEST_DATA_PROVIDER_FILE),
                                                  TEST_PROBLEM,
                                                  getTestProblemTypeSolutionClassPath(),
                                                  getTestProblemTypeContextClassPath());

      ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
      assertNotNull("ProblemSolverClient should have been created", client);
    }
    finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /**
   * Unlike the tests above, the catch below also covers loadProblemDefinition. The unknown context
   * class name is therefore accepted whether the violation comes from loading, constructing or
   * solving.
   */
  public void testInvalidSolveContextInProblemType() throws InterruptedException, BizViolation {
    try {
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
                                                  new File(TEST_DATA_PROVIDER_FILE),
                                                  TEST_PROBLEM,
                                                  getTestProblemTypeSolutionClassPath(),
                                                  "this.context.event.does.NotExist");

      ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
      ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
        public void onEvent(ISolveStatusEvent inEvent) {
          if (!ISolveStatusEvent.SolveStatusCode.FAILURE.equals(inEvent.getSolveStatusCode())) {
            Assert.fail("solve() should not have succeeded!: " + inEvent.getMessages());
          }
        }
      };
      // A context is supplied, so only the unresolvable declared context class can cause the
      // failure.
      client.solve(solverStatusEventListener, new TestProblemTypeContext());
      try {
        client.get(10);
      }
      catch (Exception ex) {
        fail("Exception during solve:" + ex.getMessage());
      }

    }
    catch (BizViolation bv) {
      getExtensionManager().assertException(bv, OptimizationPropertyKeys.ERROR_ORIGINAL_PROBLEM_TYPE_CONTEXT_CLASS_NOT_FOUND);
    }
    finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /**
   * The definition declares a context class, but solve is called without a context instance. This
   * expects a FAILURE status or the not-provided-context key.
   */
  public void testSolveContextNotProvidedToProblemSolverClient() throws InterruptedException, BizViolation {
    try {
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
                                                  new File(TEST_DATA_PROVIDER_FILE),
                                                  TEST_PROBLEM,
                                                  getTestProblemTypeSolutionClassPath(),
                                                  getTestProblemTypeContextClassPath());

      ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
      ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
        public void onEvent(ISolveStatusEvent inEvent) {
          if (!ISolveStatusEvent.SolveStatusCode.FAILURE.equals(inEvent.getSolveStatusCode())) {
            Assert.fail("solve() should not have succeeded!: " + inEvent.getMessages());
          }
        }
      };
      client.solve(solverStatusEventListener);

      try {
        client.get(10);
      }
      catch (Exception ex) {
        fail("Exception during solve:" + ex.getMessage());
      }
    }
    catch (BizViolation bv) {
      getExtensionManager().assertException(bv, OptimizationPropertyKeys.ERROR_PROBLEM_SOLVER_CLIENT_IS_NOT_PROVIDED_CONTEXT);
    }
    finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /**
   * The declared context class and the instance passed to solve are the same type, so only SUCCESS
   * is accepted, and any BizViolation fails the test.
   */
  public void testSolveContextMatchingProblemTypeContext() throws InterruptedException, BizViolation {
    try {
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
                                                  new File(TEST_DATA_PROVIDER_FILE),
                                                  TEST_PROBLEM,
                                                  getTestProblemTypeSolutionClassPath(),
                                                  getTestProblemTypeContextClassPath());

      ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
      ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
        public void onEvent(ISolveStatusEvent inEvent) {
          if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
            Assert.fail("Solve Method failed: " + inEvent.getMessages());
          }
        }
      };
      client.solve(solverStatusEventListener, new TestProblemTypeContext());
      try {
        client.get(10);
      }
      catch (Exception ex) {
        fail("Exception during solve:" + ex.getMessage());
      }
    }
    catch (BizViolation bv) {
      fail("ProblemSolverClient should have been solved: " + bv.getMessage());
    }
    finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /**
   * Returns the fully qualified name, which loadProblemDefinition takes as the solution class to
   * resolve.
   */
  private String getTestProblemTypeSolutionClassPath() {
    return DefaultSolveCompletionEvent.class.getName();
  }

  private String getAnotherProblemTypeSolutionClassPath() {
    return AnotherSolveCompletionEvent.class.getName();
  }

  /**
   * A nested class yields its binary name, e.g.
   * "com.talbero.optimization.portal.solver.SolutionEventAndContextSaTestSuite$TestProblemTypeContext".
   */
  private String getTestProblemTypeContextClassPath() {
    return TestProblemTypeContext.class.getName();
  }

  /**
   * Implements ISolveCompletionEvent without extending DefaultSolveCompletionEvent; it serves as
   * the mismatching solution class in testNotAssignableSolutionEvent.
   */
  private static class AnotherSolveCompletionEvent implements ISolveCompletionEvent {
  }

  /**
   * Minimal BaseSolveContext subclass: its name is declared as the problem's context class, and an
   * instance is what solve receives.
   */
  private static class TestProblemTypeContext extends BaseSolveContext {
  }

  /**
   * Used only by the manual loop, to log the current iteration.
   */
  private static final Logger LOGGER = Logger.getLogger(SolutionEventAndContextSaTestSuite.class);

}
