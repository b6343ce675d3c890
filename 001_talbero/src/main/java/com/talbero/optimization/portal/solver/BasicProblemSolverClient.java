package com.talbero.optimization.portal.solver;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.util.concurrent.ForwardingFuture;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.DefaultDiagnosticEventManager;
import com.talbero.framework.persistence.hibernate.DefaultSessionManager;
import com.talbero.framework.persistence.hibernate.DefaultTransactionParmsManager;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.persistence.hibernate.SessionDiagnosticsWriter;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.Suppliers;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.SolveStatusEvent;
import com.talbero.util.concurrent.NamedThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This is a simple implementation of a problem solver client that will execute its problem on a single thread.
 * The main method of interest is {@link #start()} which submits the problem to the thread executor.
 *
 */
public class BasicProblemSolverClient extends ForwardingFuture<ISolveStatusEvent> implements IProblemSolverClient {

	final IProblemSolver _problemSolver;
	final ExecutorService _executor;
	Future<ISolveStatusEvent> _future;

	/**
	 * Each client owns one single-thread executor. A null solver already fails with a
	 * NullPointerException inside getThreadName, before checkNotNull runs.
	 */
	BasicProblemSolverClient(final IProblemSolver inProblemSolver) {
		final String threadName = getThreadName(inProblemSolver);
		ThreadFactory threadFactory = new NamedThreadFactory(Executors.defaultThreadFactory(), threadName);
		_executor = Executors.newSingleThreadExecutor(threadFactory);
		_problemSolver = checkNotNull(inProblemSolver);
	}

	/**
	 * Example: problem type "MyProblem" gives thread name "myproblem", and a null type gives
	 * "problem_solver". toLowerCase uses the default locale.
	 */
	static String getThreadName(IProblemSolver inProblemSolver) {
		final String problemType = inProblemSolver.getProblemTypeId();
		return problemType == null ? "problem_solver" : problemType.toLowerCase();
	}

	/**
	 * _future is set only by start(), so a non-null value is the sole marker that the problem was
	 * submitted.
	 */
	boolean isStartCalled() {
		return _future != null;
	}

	/**
	 * Overriding the {@link com.google.common.util.concurrent.ForwardingFuture#delegate()}. This reflects the
	 * future that is returned by {@link java.util.concurrent.ExecutorService} after calling {@link #start()}.
	 *
	 * @return the future that is returned by {@link java.util.concurrent.ExecutorService}
	 */
	@Override
	protected Future<ISolveStatusEvent> delegate() {
		// get, cancel, isDone and the other Future methods all pass through here, so each throws
		// IllegalStateException before start().
		checkState(isStartCalled(), "must call start() before accessing the results");
		return _future;
	}

	/**
	 * Adds a listener to the underlying {@link IProblemSolver}. Listeners must be added before {@link #start()} is called.
	 *
	 * @param inListener is the listener to attach to the problem solver of this client
	 * @throws IllegalStateException if {@link #start()} has already been called.
	 */
	@Override
	public void addEventListener(ProblemSolverEventListener inListener) {
		// After submission the solver runs on the executor thread, so listeners may only be added
		// before that point.
		checkState(!isStartCalled(), "must add listeners before calling start");
		_problemSolver.addEventListener(inListener);
	}

	/**
	 * This method is used to begin execution of the {@link IProblemSolver} by calling {@link java.util.concurrent.ExecutorService#submit(java.util.concurrent.Callable)}
	 * with the proper callable object. Will call {@link java.util.concurrent.ExecutorService#shutdown()} after submission.<br/>
	 * If called subsequent times, then this client is returned without submitting again.
	 * The returned {@link java.util.concurrent.Future} will allow for awaiting termination, analyzing the results, and checking other
	 * properties of this business process.
	 *
	 * @return The {@link java.util.concurrent.Future} object to track the completion of the {@link com.talbero.optimization.portal.solver.events.ISolveStatusEvent}.
	 */
	@Override
	public Future<ISolveStatusEvent> start() {
		// Later calls return the same client without submitting again.
		if (isStartCalled()) {
			return this;
		}

		_future = _executor.submit(getCallable());
		// Shutting down right after the one submission lets the task finish, refuses further tasks
		// and lets the thread exit. That is what makes awaitTermination report completion.
		_executor.shutdown();

		return this;
	}

	/**
	 * Use this helper to create a callable object.
	 * This basic implementation will check if its required to be wrapped in a transactional
	 * callable object (see {@link com.talbero.optimization.portal.solver.BasicProblemSolverClient.TransactionCallable}).
	 * If the solve strategy requires execution within a transaction then a {@link com.talbero.optimization.portal.solver.BasicProblemSolverClient.TransactionCallable}
	 * is declared to open and close a transaction.
	 *
	 * @return {@link java.util.concurrent.Callable} that will contain the function for the client to execute.
	 */
	Callable<ISolveStatusEvent> getCallable() {
		// The solver is itself a Callable. It is wrapped only when it needs a transaction.
		if (_problemSolver.isTransactionRequired()) {
			return new TransactionCallable(_problemSolver);
		}

		return _problemSolver;
	}

	@Override
	public boolean awaitTermination(long inTimeToWait, TimeUnit inTimeUnit) throws InterruptedException {
		checkState(isStartCalled(), "must call start() before awaitTermination");
		// Because the executor is already shut down, this returns true once the single task has
		// ended and false if the wait times out.
		return _executor.awaitTermination(inTimeToWait, inTimeUnit);
	}

	@Override
	public IProblemSolver getProblemSolver() {
		return _problemSolver;
	}

	/**
	 * Helper class to execute the callable object within a transaction. This will call the {@link com.talbero.optimization.portal.solver.BasicProblemSolver}
	 * with the transactional boundaries set.
	 * Faults will propagate up to the {@link java.util.concurrent.Future} instantiated by the client.
	 */
	static class TransactionCallable implements Callable<ISolveStatusEvent> {

		final IProblemSolver _problemSolver;

		TransactionCallable(final IProblemSolver inProblemSolver) {
			_problemSolver = inProblemSolver;
		}

		/**
		 * The solver will be called within a transactional boundary.
		 *
		 * @return an instance of {@link com.talbero.optimization.portal.solver.events.ISolveStatusEvent} reflecting the results from the solution
		 */
		@Override
		public ISolveStatusEvent call() {
			// An unlicensed component fails before any transaction is opened. The BizFailure
			// reaches the caller through the Future as an ExecutionException.
			if (_problemSolver.getMessageCollector().containsMessage(OptimizationPropertyKeys.ERR_UNLICENSED_PROBLEM_SOLUTION_COMPONENT)) {
				throw BizFailure.create(OptimizationPropertyKeys.ERR_UNLICENSED_PROBLEM_SOLUTION_COMPONENT, null);
			}
			long mark = System.currentTimeMillis();
			// Errors are held by the template rather than thrown. hasError turns them into a
			// FAILURE event built from the solver's message collector.
			PersistenceTemplate<ISolveStatusEvent> pt = createPersistenceTemplate().invokeCallable(_problemSolver);
			ISolveStatusEvent e;
			if (pt.hasError()) {
				e = new SolveStatusEvent(_problemSolver.getMessageCollector(), ISolveStatusEvent.SolveStatusCode.FAILURE);
			} else {
				e = pt.getResult();
			}
			// The time covers the whole template run, including the transaction handling, and is
			// set on both success and failure events.
			e.setRuntimeMillis((System.currentTimeMillis() - mark));
			return e;
		}

		PersistenceTemplate<ISolveStatusEvent> createPersistenceTemplate() {
			UserContext userContext = _problemSolver.getUserContext();
			// The null check runs inside call(), so a missing user context also surfaces through
			// the Future.
			checkNotNull(userContext, "user context is required to open transaction");
			MessageCollector messageCollector = _problemSolver.getMessageCollector();
			return new PersistenceTemplate(
					userContext,
					Suppliers.ofInstance(messageCollector),
					new DefaultTransactionParmsManager(),
					new DefaultSessionManager(HibernateApi.getInstance(), new SessionDiagnosticsWriter()),
					new DefaultDiagnosticEventManager());
		}
	}

	@Override
	public String toString() {
		return "BasicProblemSolverClient{"
				+ "_problemSolver=" + _problemSolver
				+ '}';
	}

	private static final Logger LOGGER = LogManager.getLogger(BasicProblemSolverClient.class);
}
