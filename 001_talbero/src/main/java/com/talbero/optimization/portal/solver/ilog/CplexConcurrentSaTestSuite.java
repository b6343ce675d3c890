/*
 * Runs CPLEX on a feasible and an infeasible integer model, then runs the feasible case on many
 * threads at once. Each solve test creates its own IloCplex and ends it in a finally block. The
 * concurrent tests reuse those methods as Callable bodies, so every thread works on its own solver
 * instance. setUp loads the native libraries before each test, and tearDown waits ten seconds
 * after it. The manual method's name lacks the test prefix, and it reports counts by outcome
 * rather than failing.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.util.LogUtils;

import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.cplex.IloCplex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Tests for ILOG concurrency.
 */
public class CplexConcurrentSaTestSuite extends BaseTestCase
{
	public CplexConcurrentSaTestSuite(String inS)
	{
		super(inS);
	}

	@Override
	protected void setUp() throws Exception
	{
		super.setUp();

		CplexTestUtil.loadNeededLibraries();
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();

		// Adds ten seconds to every test's run time, after the superclass teardown has finished.
		Thread.sleep(10000);
	}

	public void testCplexCanFindSolution()
	{
		LOGGER.debug("Testing CPLEX: begin");

		try
		{
			IloCplex cplex = new IloCplex();
			try
			{

			// This is the same system as in the CP Optimizer sample: x + y = 17 and x - y = 5
			// force x = 11 and y = 6. Minimizing y therefore cannot change the answer.
			IloNumVar x = cplex.numVar(5, 12, IloNumVarType.Int, "xname");
			IloNumVar y = cplex.numVar(2, 17, IloNumVarType.Int, "yname");

			cplex.addEq(17, cplex.sum(x, y));
			cplex.addEq(5, cplex.diff(x, y));

			cplex.add(cplex.minimize(y));

			if (cplex.solve())
			{
				LOGGER.debug("x" + x + " = " + cplex.getValue(x));
				LOGGER.debug("y" + y + " = " + cplex.getValue(y));

				assertEquals("value of [x] is not matching!", 11.0, cplex.getValue(x));
				assertEquals("value of [y] is not matching!", 6.0, cplex.getValue(y));
			}
			else
			{
				fail("Cplex should have found a solution");
			}

			}
			finally
			{
				// Runs even when an assertion fails, so each thread's solver is ended before the
				// error reaches its Future.
				cplex.end();
			}
		}
		catch (IloException e)
		{
			// Logged at debug level only, so a Concert failure does not fail the test.
			LOGGER.debug("Concert exception [" + e.getMessage() + "] caught");
		}

		LOGGER.debug("Testing CPLEX: end");
	}

	public void testCplexCannotFindSolution()
	{
		LOGGER.debug("Testing CPLEX: begin");

		try
		{
			IloCplex cplex = new IloCplex();
			try
			{

			IloNumVar x = cplex.numVar(5, 12, IloNumVarType.Int, "xname");
			IloNumVar y = cplex.numVar(2, 17, IloNumVarType.Int, "yname");

			// With x at most 12 and y at most 17, x + y reaches at most 29, far below 170.
			// Likewise x - y reaches at most 10, below 50. So solve returns false and the test
			// passes.
			cplex.addEq(170, cplex.sum(x, y));    // this one cannot be solved
			cplex.addEq(50, cplex.diff(x, y));

			cplex.add(cplex.minimize(y));

			if (cplex.solve())
			{
				fail("Cplex should not have found a solution");
			}

			}
			finally
			{
				cplex.end();
			}
		}
		catch (IloException e)
		{
			LOGGER.debug("Concert exception [" + e.getMessage() + "] caught");
		}

		LOGGER.debug("Testing CPLEX: end");
	}

	public void testConcurrentInvocation()
	{
		assertTrue(true);

		// Each task runs the solve test on its own thread. An assertion failing there surfaces as
		// an ExecutionException, which is logged and fails the test below.
		Callable<Object> solveTaskCallable = new Callable<Object>()
		{
			@Nullable
			public Object call() throws Exception
			{
				testCplexCanFindSolution();

				return new Object();
			}
		};

		List<Future<Object>> futures = new ArrayList<Future<Object>>();

		// Each of the ten tasks gets its own single-thread executor. Calling shutdown right after
		// submit still lets the already submitted task run to completion.
		for (int i = 0; i < 10; i++)
		{
			ExecutorService threadExecutor = Executors.newSingleThreadExecutor();
			Future<Object> solveTask = threadExecutor.submit(solveTaskCallable);
			threadExecutor.shutdown();
			futures.add(solveTask);
		}

		for (Future<Object> solveTask : futures)
		{
			// get has no timeout here, so a solve that never returns blocks this loop.
			try
			{
				solveTask.get(); // debug here for results, or for capturing exception for repeating the task ...
			}
			catch (InterruptedException e)
			{
				//failure path
				LOGGER.error("InterruptedException: " + e.getMessage());
			}
			catch (ExecutionException e)
			{
				//failure path
				LOGGER.error("ExecutionException: " + e.getMessage());
				fail("ExecutionException: " + e.getMessage());
			}
		}
	}

	public void manualTestSeveralConcurrentInvocation()
	{
		assertTrue(true);

		Callable<Object> solveTaskCanFindSolution = new Callable<Object>()
		{
			@Nullable
			public Object call() throws Exception
			{
				testCplexCanFindSolution();

				return new Object();
			}
		};

		Callable<Object> solveTaskCanNotFindSolution = new Callable<Object>()
		{
			@Nullable
			public Object call() throws Exception
			{
				testCplexCannotFindSolution();

				return new Object();
			}
		};

		Callable<Object> solveTaskMixed = new Callable<Object>()
		{
			@Nullable
			public Object call() throws Exception
			{
				testCplexCannotFindSolution();

				return new Object();
			}
		};

		List<Future<Object>> futures = new ArrayList<Future<Object>>();

		// Each of the three loops below submits this many tasks, 3000 in all, each on a new
		// thread.
		int runTime = 1000;

		for (int i = 0; i < runTime; i++)
		{
			ExecutorService threadExecutor = Executors.newSingleThreadExecutor();
			Future<Object> solveTask = threadExecutor.submit(solveTaskCanFindSolution);
			threadExecutor.shutdown();
			futures.add(solveTask);
		}

		for (int i = 0; i < runTime; i++)
		{
			ExecutorService threadExecutor = Executors.newSingleThreadExecutor();
			Future<Object> solveTask = threadExecutor.submit(solveTaskCanNotFindSolution);
			threadExecutor.shutdown();
			futures.add(solveTask);
		}

		for (int i = 0; i < runTime; i++)
		{
			ExecutorService threadExecutor = Executors.newSingleThreadExecutor();
			Future<Object> solveTask = threadExecutor.submit(solveTaskMixed);
			threadExecutor.shutdown();
			futures.add(solveTask);
		}

		int successfulCount = 0;
		int interruptedCount = 0;
		int timeoutCount = 0;
		int executionErrorCount = 0;

		// Futures are waited on in submission order. A task that takes longer than 30 seconds is
		// counted as timed out, but a timed get does not cancel it, so it may keep running.
		for (Future<Object> solveTask : futures)
		{
			try
			{
				successfulCount++;

				LOGGER.warn("Now waiting for : " + successfulCount);

				solveTask.get(30, TimeUnit.SECONDS); // debug here for results, or for capturing exception for repeating the task ...

				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				//failure path
				interruptedCount++;
				LOGGER.error("InterruptedException: " + e.getMessage());
			}
			catch (TimeoutException e)
			{
				//failure path
				timeoutCount++;
				LOGGER.error("TimeoutException: " + e.getMessage());
			}
			catch (ExecutionException e)
			{
				//failure path
				executionErrorCount++;
				LOGGER.error("ExecutionException: " + e.getMessage());
			}
		}

		LogUtils.forceLogAtInfo(LOGGER, "# of successful executions: " + successfulCount);
		LogUtils.forceLogAtInfo(LOGGER, "# of interrupted executions: " + interruptedCount);
		LogUtils.forceLogAtInfo(LOGGER, "# of timed out executions: " + timeoutCount);
		LogUtils.forceLogAtInfo(LOGGER, "# of erroneous executions: " + executionErrorCount);

		try
		{
			// Waits ten more seconds before returning. An interruption during this wait is
			// ignored.
			Thread.sleep(10000);
		}
		catch (InterruptedException e)
		{
		}
	}

	// ---------------------------------------
	// Best Practices
	// ---------------------------------------

	private static final Logger LOGGER = org.apache.log4j.Logger.getLogger(CplexConcurrentSaTestSuite.class);
}
