/*
 * Loads a problem whose solve strategy and data provider come from two Groovy stubs, solves it
 * through ProblemSolverClient, and checks that a value set by the data provider was read in the
 * strategy. The completion listener copies the event's readCheckValue into a shared flag, and the
 * status listener then asserts both success and that flag. The problem definition is deleted in a
 * finally block whatever the outcome.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.File;

import junit.framework.Assert;

public class SimpleDataProviderSaTestSuite extends OptimizationBaseTestCase {
	private static final String TEST_PROBLEM = "TESTDATAPROVIDER";

	/**
	 * SolveStrategy for the Problem Complex that reads values from its DataProvider.
	 */
	private static final String TEST_STRATEGY_FILE = "testdata/groovy/SimpleDataProviderTestSolveStrategyStub.groovy";

	/**
	 * DataProvider for the Problem Complex that supplies the value checked by the SolveStrategy.
	 */
	private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/SimpleDataProviderTestDataProviderStub.groovy";


	public SimpleDataProviderSaTestSuite(String inS) {
		super(inS);
	}


	/**
	 * Tests that a value set by the DataProvider is read back inside the Solve Strategy, as reported
	 * through a CheckDataProviderSolveCompletionEvent.
	 * @throws InterruptedException
	 * @throws BizViolation
	 */
	public void testDataProvider() throws InterruptedException, BizViolation {
		try {
			// Load Problem Complex
			getExtensionManager().loadProblemDefinition(
					new File(TEST_STRATEGY_FILE), new File(TEST_DATAPROVIDER_FILE),
					TEST_PROBLEM, getTestProblemTypeSolutionClassPath(), null);

			ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);

			try {
				client.addEventListener(new ProblemSolverEventListener<ISolveCompletionEvent>(false) {
					@Override
					public void onEvent(ISolveCompletionEvent inEvent) {
						// The cast throws ClassCastException unless the solve delivers this test's
						// event class, which is the class named as the solution class when the
						// problem is loaded.
						CheckDataProviderSolveCompletionEvent checkDataProviderSolveCompletionEvent =
								(CheckDataProviderSolveCompletionEvent) inEvent;
						_eventPostedValue[0] = checkDataProviderSolveCompletionEvent.readCheckValue;
					}
				});

				ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {

					@Override
					public void onEvent(ISolveStatusEvent inEvent) {
						if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
							Assert.fail("Solve Method failed: " + inEvent.getMessages());
						}
						// Reads the flag written by the completion listener, so this passes only
						// if the completion event was handled before this status event.
						Assert.assertTrue("Data Provider Set Value was not Read in Solve Strategy", _eventPostedValue[0]);
					}
				};

				client.solve(solverStatusEventListener);
				try {
					long timeout = 10;
					// Any exception from this bounded wait fails the test.
					client.get(timeout);
				} catch (Exception ex) {
					fail("Exception during solve:" + ex.getMessage());
				}
			} catch (BizViolation bv) {
				fail(bv.getMessage());
			}
		} finally {
			// Removing the definition lets the fixed TEST_PROBLEM id be loaded again by a later
			// run.
			getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
		}
	}

	/**
	 * A one-element array so the anonymous listeners can write it.
	 */
	private static final boolean[] _eventPostedValue = {false};

	public static class CheckDataProviderSolveCompletionEvent implements ISolveCompletionEvent {
		public boolean readCheckValue = false;
	}

	/**
	 * This class name is passed to loadProblemDefinition, matching the cast in the completion
	 * listener.
	 */
	private String getTestProblemTypeSolutionClassPath() {
		return CheckDataProviderSolveCompletionEvent.class.getName();
	}

}
