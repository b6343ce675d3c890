package com.talbero.optimization.portal.solver;

import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.File;

import junit.framework.Assert;

import org.apache.log4j.Logger;

/**
 * Tests the use of MessageCollector in the ProblemSolverClient.  This tests the MessageCollector delivered on the
 * ISolveStatusEvent.
 *
 */
public class ProblemSolverMessageCollectorSaTestSuite extends OptimizationBaseTestCase {
	/**
	 * Problem Complex to Solve.
	 */
	private static final String TEST_MC_PROBLEM_ID = "TESTMESSAGECOLLECTOR";

	/**
	 * SolveStrategy for the Problem Complex that reports errors in a MessageCollector.
	 */
	private static final String TEST_MC_SOLVESTRATEGY_FILE_ERROR  = "testdata/groovy/MessageCollectorSolveStrategyStub.groovy";

	/**
	 * DataProvider for the Problem Complex that reports errors in a MessageCollector.
	 */
	private static final String TEST_MC_DATAPROVIDER_FILE_ERROR  = "testdata/groovy/MessageCollectorDataProviderStub.groovy";

	/**
	 * SolveStrategy for the Problem Complex that reports warnings in a MessageCollector.
	 */
	private static final String TEST_MC_SOLVESTRATEGY_FILE_WARNING  = "testdata/groovy/MessageCollectorWarningSolveStrategyStub.groovy";

	/**
	 * DataProvider for the Problem Complex that reports warnings in a MessageCollector.
	 */
	private static final String TEST_MC_DATAPROVIDER_FILE_WARNING  = "testdata/groovy/MessageCollectorWarningDataProviderStub.groovy";

	/**
	 * DataProvider and SolveStrategy that report no errors.
	 */
	private static final String TEST_MC_DATAPROVIDER_FILE_NO_ERROR  = "testdata/groovy/TestDataProviderStub.groovy";
	/**
	 * Paired with the no-error DataProvider above. Each test loads exactly one reporting stub next
	 * to one of these, so any messages checked can be traced to a single side.
	 */
	private static final String TEST_MC_SOLVESTRATEGY_FILE_NO_ERROR  = "testdata/groovy/TestSolveStrategyStub.groovy";

	public ProblemSolverMessageCollectorSaTestSuite(String inS) {
		super(inS);
	}

	/**
	 * Tests a MessageCollector with errors coming from the DataProvider.
	 * <p/>
	 * 1. Load Problem whose DataProvider reports errors in a MessageCollector
	 * 2. Call ProblemSolverClient solve method with an event listener
	 * 3. Event Listener for ISolveStatusEvents receives a SolveStatusCode.FAILURE and MessageCollector has errors.
	 * @throws InterruptedException
	 * @throws BizViolation
	 */
	public void testErrorInMessageCollectorInDataProvider() throws InterruptedException, BizViolation {
		LOGGER.debug("Testing MessageCollector in DataProvider");
		try {
			// The fourth argument is a class name from getTestProblemTypeSolutionClassPath, not a
			// file path.
			getExtensionManager().loadProblemDefinition(
					new File(TEST_MC_SOLVESTRATEGY_FILE_NO_ERROR), new File(TEST_MC_DATAPROVIDER_FILE_ERROR),
					TEST_MC_PROBLEM_ID, getTestProblemTypeSolutionClassPath(), null);

			ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_MC_PROBLEM_ID);
			assertNotNull("ProblemSolverClient should have been created", client);

			// One-element arrays let the anonymous listeners store results that the test method
			// reads afterwards. Captured locals must be effectively final, so a plain boolean or
			// reference could not be reassigned from inside the listener.
			final boolean[] taskFinished = {false};
			final MessageCollector[] messages = new MessageCollector[1];
			client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
				@Override
				public void onEvent(ISolveCompletionEvent inEvent) {
					// Set only when a completion event arrives. On a failed solve it must stay
					// false.
					taskFinished[0] = true;
				}
			});

			try {
				ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {

					@Override
					public void onEvent(ISolveStatusEvent inEvent) {
						ISolveStatusEvent.SolveStatusCode returnedCode = inEvent.getSolveStatusCode();
						// Stored before the status assertion, so the collector is still available
						// to the checks below if that assertion throws.
						messages[0] = inEvent.getMessages();
						Assert.assertTrue("Data Provider should have failed", ISolveStatusEvent.SolveStatusCode.FAILURE.equals(returnedCode));
					}
				};

				client.solve(solverStatusEventListener);
				try {
					// The checks below read what the listeners stored, so they depend on this call
					// returning only after the solve has ended and the events have been delivered.
					// Exceptions are expected here because the solve fails.
					client.get();
				} catch (Exception ex) {
					// outcome is checked through the listener results below
				}

				// A failed solve must not send a completion event, and this flag is the only check
				// of that.
				assertFalse("Problem should NOT have been solved", taskFinished[0]);

				MessageCollector messageCollector = messages[0];
				assertNotNull("MessageCollector is expected", messageCollector);
				// Both keys must be present; a collector holding only one of them does not pass.
				assertTrue("MessageCollector should have errors", messageCollector.hasError());
				assertTrue("Expected error message not in MessageCollector", messageCollector.containsMessage(
						OptimizationPropertyKeys.ERR_DUPLICATE_PROBLEM_TYPE));
				assertTrue("Expected error message not in MessageCollector", messageCollector.containsMessage(
						OptimizationPropertyKeys.ERR_CANNOT_FIND_PROBLEM_TYPE));

			} catch (BizViolation bv) {
				fail("Problem Solve failed with message: " + bv.getMessage());
			}
		} finally {
			// Every test in this class registers under the same problem id. The definition must be
			// deleted even when an assertion fails, or the next test would load its own pair under
			// an id that is already taken.
			getExtensionManager().deleteProblemDefinition(TEST_MC_PROBLEM_ID);
		}
	}

	/**
	 * Tests a MessageCollector with errors coming from the SolveStrategy.
	 * <p/>
	 * 1. Load Problem whose SolveStrategy reports errors in a MessageCollector
	 * 2. Call ProblemSolverClient solve method with an event listener
	 * 3. Event Listener for ISolveStatusEvents receives a SolveStatusCode.FAILURE and MessageCollector has errors.
	 * @throws InterruptedException
	 * @throws com.talbero.framework.util.BizViolation
	 */
	public void testErrorInMessageCollectorInSolveStrategy() throws InterruptedException, BizViolation {
		LOGGER.debug("Testing MessageCollector in SolveStrategy");
		try {
			// Only the SolveStrategy stub reports errors here. The DataProvider is the no-error
			// one, so the messages checked below can come only from the strategy.
			getExtensionManager().loadProblemDefinition(
					new File(TEST_MC_SOLVESTRATEGY_FILE_ERROR), new File(TEST_MC_DATAPROVIDER_FILE_NO_ERROR),
					TEST_MC_PROBLEM_ID, getTestProblemTypeSolutionClassPath(), null);

			ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_MC_PROBLEM_ID);
			assertNotNull("ProblemSolverClient should have been created", client);

			final boolean[] taskFinished = {false};
			final MessageCollector[] messages = new MessageCollector[1];
			client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
				@Override
				public void onEvent(ISolveCompletionEvent inEvent) {
					taskFinished[0] = true;
				}
			});

			try {
				ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {

					@Override
					public void onEvent(ISolveStatusEvent inEvent) {
						ISolveStatusEvent.SolveStatusCode returnedCode = inEvent.getSolveStatusCode();
						messages[0] = inEvent.getMessages();
						Assert.assertTrue("Solve Strategy should have failed", ISolveStatusEvent.SolveStatusCode.FAILURE.equals(returnedCode));
					}
				};

				client.solve(solverStatusEventListener);
				try {
					client.get();
				} catch (Exception ex) {
					// outcome is checked through the listener results below
				}

				assertFalse("Problem should NOT have been solved", taskFinished[0]);
				MessageCollector messageCollector = messages[0];
				assertNotNull("MessageCollector is expected", messageCollector);
				assertTrue("MessageCollector should have errors", messageCollector.hasError());
				assertTrue("Expected error message not in MessageCollector", messageCollector.containsMessage(
						OptimizationPropertyKeys.ERR_DUPLICATE_PROBLEM_TYPE));
				assertTrue("Expected error message not in MessageCollector", messageCollector.containsMessage(
						OptimizationPropertyKeys.ERR_CANNOT_FIND_PROBLEM_TYPE));

			} catch (BizViolation bv) {
				fail("Problem Solve failed with message: " + bv.getMessage());
			}
		} finally {
			getExtensionManager().deleteProblemDefinition(TEST_MC_PROBLEM_ID);
		}
	}

	/**
	 * Tests a MessageCollector with warnings coming from the DataProvider.
	 * <p/>
	 * 1. Load Problem whose DataProvider reports warnings in a MessageCollector
	 * 2. Call ProblemSolverClient solve method with an event listener
	 * 3. Event Listener for ISolveStatusEvents receives a SolveStatusCode.SUCCESS and MessageCollector has no errors.
	 * @throws InterruptedException
	 * @throws BizViolation
	 */
	public void testWarningInMessageCollectorInDataProvider() throws InterruptedException, BizViolation {
		LOGGER.debug("Testing MessageCollector in DataProvider");
		try {
			// Warning case: the solve must still succeed and send a completion event. The
			// collector is expected to hold the same two keys as in the error tests, but with no
			// error-level message.
			getExtensionManager().loadProblemDefinition(
					new File(TEST_MC_SOLVESTRATEGY_FILE_NO_ERROR), new File(TEST_MC_DATAPROVIDER_FILE_WARNING),
					TEST_MC_PROBLEM_ID, getTestProblemTypeSolutionClassPath(), null);

			ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_MC_PROBLEM_ID);
			assertNotNull("ProblemSolverClient should have been created", client);

			final boolean[] taskFinished = {false};
			final MessageCollector[] messages = new MessageCollector[1];
			client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
				@Override
				public void onEvent(ISolveCompletionEvent inEvent) {
					taskFinished[0] = true;
				}
			});

			try {
				ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {

					@Override
					public void onEvent(ISolveStatusEvent inEvent) {
						ISolveStatusEvent.SolveStatusCode returnedCode = inEvent.getSolveStatusCode();
						messages[0] = inEvent.getMessages();
						Assert.assertTrue("Problem Solver should have worked", ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(returnedCode));
					}
				};

				client.solve(solverStatusEventListener);
				try {
					client.get();
				} catch (Exception ex) {
					// outcome is checked through the listener results below
				}

				assertTrue("Problem should have been solved", taskFinished[0]);

				MessageCollector messageCollector = messages[0];
				assertNotNull("MessageCollector is expected", messageCollector);
				// Passes whenever no error-level message is present. That the collector is not
				// empty is shown only by the containsMessage checks that follow.
				assertFalse("MessageCollector should have warnings", messageCollector.hasError());
				assertTrue("Expected warning message not in MessageCollector", messageCollector.containsMessage(
						OptimizationPropertyKeys.ERR_DUPLICATE_PROBLEM_TYPE));
				assertTrue("Expected warning message not in MessageCollector", messageCollector.containsMessage(
						OptimizationPropertyKeys.ERR_CANNOT_FIND_PROBLEM_TYPE));

			} catch (BizViolation bv) {
				fail("Problem Solve failed with message: " + bv.getMessage());
			}
		} finally {
			getExtensionManager().deleteProblemDefinition(TEST_MC_PROBLEM_ID);
		}
	}

	/**
	 * Tests a MessageCollector with warnings coming from the SolveStrategy.
	 * <p/>
	 * 1. Load Problem whose SolveStrategy reports warnings in a MessageCollector
	 * 2. Call ProblemSolverClient solve method with an event listener
	 * 3. Event Listener for ISolveStatusEvents receives a SolveStatusCode.SUCCESS and MessageCollector has no errors.
	 * @throws InterruptedException
	 * @throws BizViolation
	 */
	public void testWarningInMessageCollectorInSolveStrategy() throws InterruptedException, BizViolation {
		LOGGER.debug("Testing MessageCollector in DataProvider");
		try {
			// Same as the DataProvider warning test with the roles swapped: only the strategy stub
			// reports messages.
			getExtensionManager().loadProblemDefinition(
					new File(TEST_MC_SOLVESTRATEGY_FILE_WARNING), new File(TEST_MC_DATAPROVIDER_FILE_NO_ERROR),
					TEST_MC_PROBLEM_ID, getTestProblemTypeSolutionClassPath(), null);

			ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_MC_PROBLEM_ID);
			assertNotNull("ProblemSolverClient should have been created", client);

			final boolean[] taskFinished = {false};
			final MessageCollector[] messages = new MessageCollector[1];
			client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
				@Override
				public void onEvent(ISolveCompletionEvent inEvent) {
					taskFinished[0] = true;
				}
			});

			try {
				ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {

					@Override
					public void onEvent(ISolveStatusEvent inEvent) {
						ISolveStatusEvent.SolveStatusCode returnedCode = inEvent.getSolveStatusCode();
						messages[0] = inEvent.getMessages();
						Assert.assertTrue("Problem Solver should have worked", ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(returnedCode));
					}
				};

				client.solve(solverStatusEventListener);
				try {
					client.get();
				} catch (Exception ex) {
					// outcome is checked through the listener results below
				}

				assertTrue("Problem should have been solved", taskFinished[0]);

				MessageCollector messageCollector = messages[0];
				assertNotNull("MessageCollector is expected", messageCollector);
				assertFalse("MessageCollector should have warnings", messageCollector.hasError());
				assertTrue("Expected warning message not in MessageCollector", messageCollector.containsMessage(
						OptimizationPropertyKeys.ERR_DUPLICATE_PROBLEM_TYPE));
				assertTrue("Expected warning message not in MessageCollector", messageCollector.containsMessage(
						OptimizationPropertyKeys.ERR_CANNOT_FIND_PROBLEM_TYPE));

			} catch (BizViolation bv) {
				fail("Problem Solve failed with message: " + bv.getMessage());
			}
		} finally {
			getExtensionManager().deleteProblemDefinition(TEST_MC_PROBLEM_ID);
		}
	}

	/**
	 * Returns a fully qualified class name rather than a file path. Every test here passes
	 * DefaultSolveCompletionEvent to loadProblemDefinition as the solution class.
	 */
	private String getTestProblemTypeSolutionClassPath() {
		return DefaultSolveCompletionEvent.class.getName();
	}

	private static final Logger LOGGER = Logger.getLogger(ProblemSolverMessageCollectorSaTestSuite.class);
}
