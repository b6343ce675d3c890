package com.talbero.optimization.portal.solver;

import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;
import com.sun.istack.NotNull;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.Nullable;

/**
 * <p>Extension Client</p>
 * <br>
 * Interface to facilitate background solution exchanges, satisfying
 * an {@link com.talbero.optimization.portal.ISolveContext} <i>with</i> a
 * {@link com.talbero.optimization.portal.solver.ISolverSolution}.
 * <p/>
 *
 * @see com.talbero.optimization.portal.ISolveContext
 * @see com.talbero.optimization.portal.solver.ISolverSolution
 *
 * The two clients each do only part of this: ProblemSolverClient solves through the solve(...)
 * methods, and BasicProblemSolverClient, built by IProblemSolverBuilder, runs its solver through
 * start(). A method a client does not do throws UnsupportedOperationException.
 */
public interface IProblemSolverClient
{
	/**
	 * Bean name the client is registered under; lookups by this id must change with it.
	 */
	String BEAN_ID = "problemSolverClient";
	
	/**
	 * Listeners must be added before solve; the test registers its completion listener first, then
	 * dispatches.
	 */
	void addEventListener(ProblemSolverEventListener listener) throws BizViolation;

	default void removeEventListener(ProblemSolverEventListener listener) throws BizViolation {
		throw unsupported("removeEventListener");
	}

	/**
	 * Submits the solve of the client's problem solver.
	 * @return the future of the solve status
	 */
	default Future<ISolveStatusEvent> start() {
		throw unsupported("start");
	}

	/**
	 * @return the problem solver this client runs
	 */
	default IProblemSolver getProblemSolver() {
		throw unsupported("getProblemSolver");
	}

	/**
	 * <p/>
	 * Method that dispatches solve request.
	 * <p/>
	 * @param listener - A {@link com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener} that will be
	 *                   notified of the solve status.
	 * @throws com.talbero.framework.util.BizViolation     If the solve request cannot be completed.
	 */
	default void solve(@NotNull ProblemSolverStatusEventListener listener ) throws BizViolation {
		throw unsupported("solve");
	}

	/**
	 * <p/>
	 * Method that dispatches solve request.
	 * <p/>
	 * @param context - The {@link ISolveContext} providing further meta-data to
	 *                  the solver.
	 * @param listener - A {@link com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener} that will be
	 *                   notified of the solve status.
	 * @throws com.talbero.framework.util.BizViolation     If the solve request cannot be completed.
	 */
	default void solve(@Nullable ProblemSolverStatusEventListener listener, ISolveContext context ) throws BizViolation {
		throw unsupported("solve");
	}

	/**
	 * <p/>
	 * Method that dispatches solve request.
	 * <p/>
	 * @param context - The {@link ISolveContext} providing further meta-data to
	 *                  the solver.
	 * @throws com.talbero.framework.util.BizViolation     If the solve request cannot be completed.
	 */
	default void solve(@Nullable ISolveContext context ) throws BizViolation {
		throw unsupported("solve");
	}

	/**
	 * <p/>
	 * Method that dispatches solve request.
	 * <p/>
	 * @param listener - A {@link com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener} that will be
	 *                   notified of the solve status.
	 * @param context - The {@link ISolveContext} providing further meta-data to
	 *                  the solver.
	 * @param timeout - the time allowed for the solve
	 * @param unit - the unit of the timeout
	 * @throws com.talbero.framework.util.BizViolation     If the solve request cannot be completed.
	 */
	default void solve(@Nullable ISolveContext context, @Nullable ProblemSolverStatusEventListener listener, long timeout, TimeUnit unit) throws BizViolation {
		throw unsupported("solve");
	}
	
	/**
	 * Same signature as Future.cancel; the flag tells whether a solve already running may be
	 * interrupted.
	 */
	boolean cancel(boolean mayInterruptIfRunning);
	
	/**
	 * Blocks up to the given time; the boolean reports whether termination happened within it.
	 */
	boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException;

	/**
	 * Waits for the solve to finish and returns its status.
	 * @return the status event of the solve
	 */
	ISolveStatusEvent get() throws ExecutionException, InterruptedException;
	
	/**
	 * This variant takes no TimeUnit; the test uses the two-argument form in seconds instead.
	 */
	default ISolveStatusEvent get(long timeout) throws ExecutionException, InterruptedException, TimeoutException {
		return get(timeout, TimeUnit.SECONDS);
	}
	
	/**
	 * TimeoutException signals the limit passed; the test treats this and every other exception as
	 * a failure.
	 */
	ISolveStatusEvent get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException;

	private UnsupportedOperationException unsupported(String inMethod) {
		return new UnsupportedOperationException(getClass().getSimpleName() + " does not support " + inMethod);
	}
}
