/*
 * Stress-tests listener dispatch on a problem solver client by loading one test problem
 * definition, then running a 100000-pass loop that builds a new client, registers three typed
 * event listeners, solves, and waits on the result. The listeners record their firing in a shared
 * boolean array, and a status listener passed to solve checks that array: the completion listener
 * and the catch-all listener must have fired and the listener for a private, never-posted event
 * type must not have. The six manual variants differ in how listeners are declared (anonymous,
 * held in locals, named inner classes) and whether they are built asynchronous. Each variant
 * removes the problem definition in a finally block.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.IProblemSolverEvent;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.File;

import junit.framework.Assert;

import org.apache.log4j.Logger;

/**
 * Only testDummy has a name starting with test, so name-based JUnit 3 discovery skips the six
 * manualTest methods and they must be invoked by name.
 */
public class ProblemSolverListenersMemorySaTestSuite extends OptimizationBaseTestCase {

  /**
   * Passes the test name straight to the base test case, as JUnit 3 style suites require.
   */
  public ProblemSolverListenersMemorySaTestSuite(String inS) {
    super(inS);
  }

  // The other tests in this suite are only run manually, so a dummy test keeps JUNIT from complaining
  public void testDummy() {
    assertTrue(true);
  }

  /*
   Anonymous Subclass Tests
   */
  public void manualTestAnonymousSynchronousListeners() throws InterruptedException, BizViolation {
    // Registers three anonymous listeners built with false per client, then lets the status
    // listener passed to solve assert which of them fired.
    try {
      // Loading sits inside the try so the finally block deletes the problem definition even if
      // loading or any pass fails partway.
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);

      // Anonymous classes may only capture final locals, so the flags live in a final array whose
      // elements the listeners can still set; index 0 is completion, 1 is the never-posted event,
      // 2 is the catch-all.
      final boolean[] synchCompleted = new boolean[] {false, false, false};
      int i = 0;
      // The post-increment compares before adding: i=0 passes as 0<100000 and logs 1, and i=99999
      // passes and logs 100000, so there are exactly 100000 passes numbered 1 to 100000.
      while (i++ < 100000) {
        LOGGER.warn("Now Running: " + i);
        // A new client per pass means listeners are never shared between passes; only the flag
        // array carries over.
        ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
        // The array outlives each pass, so its flags must be cleared here or a true left from the
        // previous pass would satisfy the next pass's assertions.
        java.util.Arrays.fill(synchCompleted, false);
        try {
          // The boolean constructor argument is the listener's asynchronous setting; every
          // listener in this method passes false.
          client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
            @Override
            public void onEvent(ISolveCompletionEvent inEvent) {
              synchCompleted[0] = true;
            }
          });
          // No shown code ever creates a NonTriggeredEvent, so this listener is expected never to
          // run and flag 1 must stay false.
          client.addEventListener(new ProblemSolverEventListener<NonTriggeredEvent>(false) {
            @Override
            public void onEvent(NonTriggeredEvent inEvent) {
              synchCompleted[1] = true;
            }
          });
          // Typed on the base event interface, this listener is the one the assertions expect to
          // fire alongside the completion listener.
          client.addEventListener(new ProblemSolverEventListener<IProblemSolverEvent>(false) {
            @Override
            public void onEvent(IProblemSolverEvent inEvent) {
              synchCompleted[2] = true;
            }
          });
          // Handed to solve rather than registered, this listener is where the pass's checks run
          // once a status event arrives.
          ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
            @Override
            public void onEvent(ISolveStatusEvent inEvent) {
              // Any status other than SUCCESS fails at once with the event's messages, so the flag
              // checks below run only for a successful solve.
              if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
                Assert.fail("Solve Method failed: " + inEvent.getMessages());
              }

              //If this has completed, other events should have been called:
              Assert.assertTrue(synchCompleted[0]);
              // A true flag 1 would mean a listener fired for an event type that was never posted.
              Assert.assertFalse(synchCompleted[1]);
              Assert.assertTrue(synchCompleted[2]);
            }
          };
          //Call solve with a ProblemSolverStatusEventListener that performs the assertion check:
          client.solve(solverStatusEventListener);
          try {
            // Waits on the solve through get with argument 10; any exception it throws is turned
            // into a test failure carrying its message.
            client.get(10);
          } catch (Exception e) {
            fail("Exception during solve:" + e.getMessage());
          }
        } catch (BizViolation bv) {
          // A BizViolation from registering listeners or from solve fails the test with its
          // message instead of propagating.
          fail(bv.getMessage());
        }
      }
    } finally {
      // Removes TEST_PROBLEM whether the loop ends normally or an assertion throws, so later runs
      // can load it again.
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /**
   * Same loop as the synchronous anonymous variant, but the three event listeners are built with
   * true while the status listener stays false.
   */
  public void manualTestAnonymousAsynchronousListeners() throws InterruptedException, BizViolation {
    try {
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);

      // Final array for the same capture reason as above, reset at the start of each pass.
      final boolean[] asynchCompleted = new boolean[] {false, false, false};

      int i = 0;
      while (i++ < 100000) {
        LOGGER.warn("Now Running: " + i);
        ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
        java.util.Arrays.fill(asynchCompleted, false);
        try {
          // true is passed for the asynchronous setting on all three event listeners in this
          // method.
          client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(true) {
            @Override
            public void onEvent(ISolveCompletionEvent inEvent) {
              asynchCompleted[0] = true;
            }
          });
          client.addEventListener(new ProblemSolverEventListener<NonTriggeredEvent>(true) {
            @Override
            public void onEvent(NonTriggeredEvent inEvent) {
              asynchCompleted[1] = true;
            }
          });
          client.addEventListener(new ProblemSolverEventListener<IProblemSolverEvent>(true) {
            @Override
            public void onEvent(IProblemSolverEvent inEvent) {
              asynchCompleted[2] = true;
            }
          });
          // Built with false, unlike the three listeners above, so only the event listeners differ
          // from the synchronous variant.
          ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
            @Override
            public void onEvent(ISolveStatusEvent inEvent) {
              if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
                Assert.fail("Solve Method failed: " + inEvent.getMessages());
              }

              //If this has completed, other events should have been called:
              Assert.assertTrue(asynchCompleted[0]);
              Assert.assertFalse(asynchCompleted[1]);
              Assert.assertTrue(asynchCompleted[2]);
            }
          };
          //Call solve with a ProblemSolverStatusEventListener that performs the assertion check:
          client.solve(solverStatusEventListener);
          try {
            client.get(10);
          } catch (Exception e) {
            fail("Exception during solve:" + e.getMessage());
          }
        } catch (BizViolation bv) {
          fail(bv.getMessage());
        }
      }
    } finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /*
   Local Variable Tests
   */
  public void manualTestLocalVariableSynchronousListeners() throws InterruptedException, BizViolation {
    // Same checks as the anonymous synchronous variant, but each listener is first held in a typed
    // local and registered afterwards.
    try {
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);

      final boolean[] synchCompleted = new boolean[] {false, false, false};
      int i = 0;
      while (i++ < 100000) {
        LOGGER.warn("Now Running: " + i);
        ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
        java.util.Arrays.fill(synchCompleted, false);
        try {
          ProblemSolverEventListener<ISolveCompletionEvent> iSolveCompletionEventProblemSolverEventListener = new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
            @Override
            public void onEvent(ISolveCompletionEvent inEvent) {
              synchCompleted[0] = true;
            }
          };
          ProblemSolverEventListener<NonTriggeredEvent> nonTriggeredEventProblemSolverEventListener = new ProblemSolverEventListener<NonTriggeredEvent>(false) {
            @Override
            public void onEvent(NonTriggeredEvent inEvent) {
              synchCompleted[1] = true;
            }
          };
          ProblemSolverEventListener<IProblemSolverEvent> iProblemSolverEventProblemSolverEventListener = new ProblemSolverEventListener<IProblemSolverEvent>(false) {
            @Override
            public void onEvent(IProblemSolverEvent inEvent) {
              synchCompleted[2] = true;
            }
          };
          // Registration happens only after all three listeners exist, in the order completion,
          // never-posted, catch-all, matching flag indexes 0, 1 and 2.
          client.addEventListener(iSolveCompletionEventProblemSolverEventListener);
          client.addEventListener(nonTriggeredEventProblemSolverEventListener);
          client.addEventListener(iProblemSolverEventProblemSolverEventListener);
          ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
            @Override
            public void onEvent(ISolveStatusEvent inEvent) {
              if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
                Assert.fail("Solve Method failed: " + inEvent.getMessages());
              }

              //If this has completed, other events should have been called:
              Assert.assertTrue(synchCompleted[0]);
              Assert.assertFalse(synchCompleted[1]);
              Assert.assertTrue(synchCompleted[2]);
            }
          };
          //Call solve with a ProblemSolverStatusEventListener that performs the assertion check:
          client.solve(solverStatusEventListener);
          try {
            client.get(10);
          } catch (Exception e) {
            fail("Exception during solve:" + e.getMessage());
          }
        } catch (BizViolation bv) {
          fail(bv.getMessage());
        }
      }
    } finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /**
   * Local-variable variant with every listener, the status listener included, built with true.
   */
  public void manualTestLocalVariableAsynchronousListeners() throws InterruptedException, BizViolation {
    try {
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);

      final boolean[] asynchCompleted = new boolean[] {false, false, false};
      int i = 0;
      while (i++ < 100000) {
        LOGGER.warn("Now Running: " + i);
        ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
        java.util.Arrays.fill(asynchCompleted, false);
        try {
          ProblemSolverEventListener<ISolveCompletionEvent> iSolveCompletionEventProblemSolverEventListener = new ProblemSolverEventListener<ISolveCompletionEvent>(true) {
            @Override
            public void onEvent(ISolveCompletionEvent inEvent) {
              asynchCompleted[0] = true;
            }
          };
          ProblemSolverEventListener<NonTriggeredEvent> nonTriggeredEventProblemSolverEventListener = new ProblemSolverEventListener<NonTriggeredEvent>(true) {
            @Override
            public void onEvent(NonTriggeredEvent inEvent) {
              asynchCompleted[1] = true;
            }
          };
          ProblemSolverEventListener<IProblemSolverEvent> iProblemSolverEventProblemSolverEventListener = new ProblemSolverEventListener<IProblemSolverEvent>(true) {
            @Override
            public void onEvent(IProblemSolverEvent inEvent) {
              asynchCompleted[2] = true;
            }
          };
          client.addEventListener(iSolveCompletionEventProblemSolverEventListener);
          client.addEventListener(nonTriggeredEventProblemSolverEventListener);
          client.addEventListener(iProblemSolverEventProblemSolverEventListener);
          // Here the status listener is also built with true, so the assertions themselves run
          // through the asynchronous setting.
          ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(true) {
            @Override
            public void onEvent(ISolveStatusEvent inEvent) {
              if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
                Assert.fail("Solve Method failed: " + inEvent.getMessages());
              }

              //If this has completed, other events should have been called:
              Assert.assertTrue(asynchCompleted[0]);
              Assert.assertFalse(asynchCompleted[1]);
              Assert.assertTrue(asynchCompleted[2]);
            }
          };
          //Call solve with a ProblemSolverStatusEventListener that performs the assertion check:
          client.solve(solverStatusEventListener);
          try {
            client.get(10);
          } catch (Exception e) {
            fail("Exception during solve:" + e.getMessage());
          }
        } catch (BizViolation bv) {
          fail(bv.getMessage());
        }
      }
    } finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /*
   Local Class Tests
   */
  public void manualTestLocalClassSynchronousListeners() throws InterruptedException, BizViolation {
    // Uses the named inner listener classes below, which share the static flag array instead of a
    // captured local one.
    try {
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);
      int i = 0;
      while (i++ < 100000) {
        // The static array persists across passes and across test methods, so all three flags are
        // cleared at the top of each pass.
        _eventPostedClass[0] = false;
        _eventPostedClass[1] = false;
        _eventPostedClass[2] = false;
        LOGGER.warn("Now Running: " + i);
        ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
        try {
          // Each pass creates new instances of the three named classes, with false as the
          // asynchronous setting.
          client.addEventListener(new SolveCompletionEventClass(false));
          client.addEventListener(new NonTriggeredEventClass(false));
          client.addEventListener(new ProblemSolverEventClass(false));
          ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
            @Override
            public void onEvent(ISolveStatusEvent inEvent) {
              if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
                Assert.fail("Solve Method failed: " + inEvent.getMessages());
              }

              //If this has completed, other events should have been called:
              Assert.assertTrue(_eventPostedClass[0]);
              Assert.assertFalse(_eventPostedClass[1]);
              Assert.assertTrue(_eventPostedClass[2]);
            }
          };
          //Call solve with a ProblemSolverStatusEventListener that performs the assertion check:
          client.solve(solverStatusEventListener);
          try {
            client.get(10);
          } catch (Exception e) {
            fail("Exception during solve:" + e.getMessage());
          }
        } catch (BizViolation bv) {
          fail(bv.getMessage());
        }
      }
    } finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /**
   * Named-class variant with the three event listeners built with true and the status listener
   * with false.
   */
  public void manualTestLocalClassAsynchronousListeners() throws InterruptedException, BizViolation {
    try {
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE), TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);
      int i = 0;
      while (i++ < 100000) {
        _eventPostedClass[0] = false;
        _eventPostedClass[1] = false;
        _eventPostedClass[2] = false;
        LOGGER.warn("Now Running: " + i);
        ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
        try {
          client.addEventListener(new SolveCompletionEventClass(true));
          client.addEventListener(new NonTriggeredEventClass(true));
          client.addEventListener(new ProblemSolverEventClass(true));
          // The status listener's checks read the shared static array that the named classes
          // write.
          ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
            @Override
            public void onEvent(ISolveStatusEvent inEvent) {
              if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
                Assert.fail("Solve Method failed: " + inEvent.getMessages());
              }

              //If this has completed, other events should have been called:
              Assert.assertTrue(_eventPostedClass[0]);
              Assert.assertFalse(_eventPostedClass[1]);
              Assert.assertTrue(_eventPostedClass[2]);
            }
          };
          //Call solve with a ProblemSolverStatusEventListener that performs the assertion check:
          client.solve(solverStatusEventListener);
          try {
            client.get(10);
          } catch (Exception e) {
            fail("Exception during solve:" + e.getMessage());
          }
        } catch (BizViolation bv) {
          fail(bv.getMessage());
        }
      }
    } finally {
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  /**
   * An event type that no shown code instantiates, used only to prove that listeners for an
   * unposted type stay silent.
   */
  private static class NonTriggeredEvent implements IProblemSolverEvent {
  }

  /**
   * Returns the fully qualified name of DefaultSolveCompletionEvent, which every variant passes as
   * the fourth argument to loadProblemDefinition.
   */
  private String getTestProblemTypeSolutionClassPath() {
    return DefaultSolveCompletionEvent.class.getName();
  }

  /**
   * Sets flag 0 of the shared static array when a completion event reaches it.
   */
  private class SolveCompletionEventClass extends ProblemSolverEventListener<ISolveCompletionEvent> {
    public SolveCompletionEventClass(boolean inAsynchronous) {
      super(inAsynchronous);
    }

    @Override
    public void onEvent(ISolveCompletionEvent inEvent) {
      _eventPostedClass[0] = true;
    }
  }

  /**
   * Sets flag 1 if a NonTriggeredEvent is ever delivered, which the assertions forbid.
   */
  private class NonTriggeredEventClass extends ProblemSolverEventListener<NonTriggeredEvent> {
    public NonTriggeredEventClass(boolean inAsynchronous) {
      super(inAsynchronous);
    }

    @Override
    public void onEvent(NonTriggeredEvent inEvent) {
      _eventPostedClass[1] = true;
    }
  }

  /**
   * Sets flag 2 for any event delivered to it as the base event type.
   */
  private class ProblemSolverEventClass extends ProblemSolverEventListener<IProblemSolverEvent> {
    public ProblemSolverEventClass(boolean inAsynchronous) {
      super(inAsynchronous);
    }

    @Override
    public void onEvent(IProblemSolverEvent inEvent) {
      _eventPostedClass[2] = true;
    }
  }

  /**
   * Shared by the three named listener classes and both named-class tests, with indexes 0, 1 and 2
   * for completion, never-posted and catch-all; it is static, so only one copy exists however many
   * listener instances are made.
   */
  private final static boolean[] _eventPostedClass = new boolean[]{false, false, false};

  /**
   * Name under which each variant loads the problem definition and later deletes it.
   */
  private static final String TEST_PROBLEM = "TESTPROBLEM";
  /**
   * Relative paths, so they resolve against the working directory the tests run from.
   */
  private static final String TEST_STRATEGY_FILE = "testdata/groovy/TestSolveStrategyStub.groovy";
  private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/TestDataProviderStub.groovy";

  /**
   * Logs each pass number at warn level so progress through the 100000 passes shows in the output.
   */
  private final static Logger LOGGER = Logger.getLogger(ProblemSolverListenersMemorySaTestSuite.class);

}
