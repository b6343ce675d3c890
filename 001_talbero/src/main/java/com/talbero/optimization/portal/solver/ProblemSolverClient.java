package com.talbero.optimization.portal.solver;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.portal.IOptimizationBizFacade;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;
import com.talbero.optimization.portal.solver.events.SolveStatusEvent;
import com.talbero.util.concurrent.NamedThreadFactory;
import com.sun.istack.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * This class is used to externally solve custom problems. To solve a problem, 
 * build an instance of the solve context representing the problem, and then call 
 * one of the solve(...) methods on this class. The solving runs on a separate thread; 
 * its resulting ISolveStatusEvent can be obtained by calling get() or get(long, TimeUnit).
 *
 * All solve(...) methods are non-blocking:
 *
 * solve(ISolveContext) - solves without a status listener.
 * solve(ISolveContext, ProblemSolverStatusEventListener, long, TimeUnit) 
 *   - same as solve(ProblemSolverStatusEventListener, ISolveContext); the timeout is not used.
 * solve(ProblemSolverStatusEventListener, ISolveContext) 
 *   - solves and notifies the given status listener when done.
 *
 * A client can be solved only once. Any call to a solve method after the first one 
 * (or after a cancel) is ignored. 
 */
public class ProblemSolverClient implements IProblemSolverClient {

    private static final Logger LOGGER = Logger.getLogger(ProblemSolverClient.class);

    private static final String CREATED = "CREATED";
    private static final String SOLVING = "SOLVING";
    private static final String CANCEL_REQUESTED = "CANCELED";


    /**
     * Construct a ProblemSolverClient with the given user context.
     * @param inUserContext The user context of the solve request.
     * @param inProblemTypeId the problem id of the request.
     */
    public ProblemSolverClient(@NotNull UserContext inUserContext, @NotNull String inProblemTypeId) {
        //TODO Implement Threadpools considering Clustering on a per-user basis.
        _userContext = inUserContext;
        _problemTypeId = inProblemTypeId;
    }

    @Override
    public void addEventListener(ProblemSolverEventListener inListener) throws BizViolation {
        _eventListeners.add(inListener);
    }

    @Override
    public void removeEventListener(ProblemSolverEventListener inListener) throws BizViolation {
        _eventListeners.remove(inListener);
    }

    /**
     * Sets the state to CANCELED. If this object was in a SOLVING state, also attempts 
     * to cancel the running solve. Once canceled, further solve(...) calls are ignored.
     * 
     * @param inInterruptIfRunning true if an interrupt should be attempted
     * @return the result of cancelling the solve if the previous state was SOLVING, false otherwise.
     */
    @Override
    public boolean cancel(boolean inInterruptIfRunning) {
        // The lock keeps the state swap and the read of _futureSolution atomic against solve().
        // solve() sets SOLVING before it assigns the future, so without the lock a concurrent
        // cancel could see SOLVING while _futureSolution is still null.
        synchronized (_stateLock) {
            // getAndSet overwrites any state, including SOLVING after the task has finished, and
            // the state never returns to CREATED. A second cancel() sees CANCEL_REQUESTED and
            // returns false.
            String previousState = _state.getAndSet(CANCEL_REQUESTED);
            if (previousState.equals(SOLVING)) {
                // Future.cancel returns false if the task already completed. A task cancelled
                // before it starts never runs, and get() then throws CancellationException from
                // the future.
                return _futureSolution.cancel(inInterruptIfRunning);
            }
        }
        return false;
    }

    /**
     * Wait for the solve thread to terminate. Returns true immediately if no solve 
     * has been started.
     */
    @Override
    public boolean awaitTermination(long inTimeToWait, TimeUnit inTimeUnit) throws InterruptedException {
        // The executor is copied under the lock and waited on outside it. A null executor means no
        // solve was submitted, which is reported as already terminated.
        ExecutorService executor;
        synchronized (_stateLock) {
            executor = _executor;
        }
        return executor == null || executor.awaitTermination(inTimeToWait, inTimeUnit);
    }

    /**
     * Solve a problem. This method is non-blocking and behaves like 
     * solve(ProblemSolverStatusEventListener, ISolveContext); the timeout is ignored.
     * @param inSolveContext The context of the solve request.
     * @param inListener the listener notified of the solve status.
     * @param inTimeout not used.
     * @param inTimeUnit not used.
     * @throws BizViolation if errors occurred resolving the problem.
     */
    @Override
    public void solve(@Nullable final ISolveContext inSolveContext,
                      @Nullable final ProblemSolverStatusEventListener inListener, final long inTimeout,
                      final TimeUnit inTimeUnit) throws BizViolation {
        // The timeout and its unit are dropped. The call returns at once, just like the
        // two-argument form.
        solve(inListener, inSolveContext);
    }

    /**
     * Solve a problem. This method is non-blocking, but will not return the result 
     * unless you call get()
     * 
     * @param inListener the listener notified of the solve status.
     * @throws BizViolation if errors occurred resolving the problem.
     */
    @Override
    public void solve(@Nullable ProblemSolverStatusEventListener inListener) throws BizViolation {
        solve(inListener, null);
    }

    /**
     * Solve a problem. This method is non-blocking, but will not return the result 
     * unless you call get()
     * 
     * @param inSolveContext The context of the solve request.
     * @throws BizViolation if errors occurred resolving the problem.
     */
    @Override
    public void solve(@Nullable final ProblemSolverStatusEventListener inStatusEventListener,
                      @Nullable final ISolveContext inSolveContext) throws BizViolation {
        synchronized (_stateLock) {
            // Ignore attempts to call this method if not in CREATED state.
            if (!_state.compareAndSet(CREATED, SOLVING)) {
                LOGGER.info("ignoring call to solve() because current state is: " + _state.get());
                return;
            }

            Callable<ISolveStatusEvent> solveTaskCallable =
                    new SolveTask(inSolveContext,inStatusEventListener);

            // The thread name comes from the lower-cased problem type id, so a null id fails here.
            ThreadFactory threadFactory = new NamedThreadFactory(Executors.defaultThreadFactory(), _problemTypeId.toLowerCase());
            _executor = Executors.newSingleThreadExecutor(threadFactory);

            // The future is assigned before the lock is released. As a result, cancel() and get()
            // always find it non-null once the state is SOLVING.
            _futureSolution = _executor.submit(solveTaskCallable);
            // Shutting down right after submit still lets the one queued task run. It also lets
            // the thread exit when the task is done, and it is what lets awaitTermination() return
            // true at that point.
            _executor.shutdown();
        }
    }

    /**
     * Solve a problem. This method is non-blocking, but will not return the result
     * unless you call get()
     *
     * @param inSolveContext The context of the solve request.
     * @throws BizViolation if errors occurred resolving the problem.
     */
    @Override
    public void solve(@Nullable ISolveContext inSolveContext) throws BizViolation {
        solve(null, inSolveContext);
    }

    /**
     * Get the result of the asynchronous solving. This is a blocking call, and will 
     * wait until the solving is complete and return that result.
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws CancellationException if canceled before solving started
     * @throws IllegalStateException if no solve has been started
     */
    @Override
    public ISolveStatusEvent get() throws ExecutionException, InterruptedException {
        String observedState;
        Future<ISolveStatusEvent> future;
        // The state and the future are read together under the lock, but the blocking wait happens
        // outside it, so a long get() does not hold up cancel() or solve().
        synchronized (_stateLock) {
            observedState = _state.get();
            future = _futureSolution;
        }
        
        ISolveStatusEvent event;
        // A non-null future takes precedence over the state. Cancelling a started solve makes
        // future.get() itself throw CancellationException.
        if (future != null) {
            event = future.get();
        } else if (observedState.equals(CANCEL_REQUESTED)){
            throw new CancellationException();
        } else {
            throw new IllegalStateException("cannot call get() while current state is " + observedState);
        }
        
        return event;
    }

    @Override
    public ISolveStatusEvent get(long inTimeout) throws ExecutionException, InterruptedException,
            TimeoutException {
        // The single argument is read as seconds, so get(10) waits up to 10 s.
        return get(inTimeout, TimeUnit.SECONDS);
    }

    /**
     * Same as get(), but will only wait for inTime units and will throw a 
     * TimeoutException if the process takes longer than inTime
     * @param inTime the length of time to wait
     * @param inTimeUnit the unit of time.
     * @return an ISolveStatusEvent containing the result
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws TimeoutException if the calculation does not complete before the time 
     * elapses.
     * @throws CancellationException if canceled before solving started
     * @throws IllegalStateException if no solve has been started
     */
    @Override
    public ISolveStatusEvent get(long inTime, TimeUnit inTimeUnit)
            throws ExecutionException, InterruptedException, TimeoutException {
        String observedState;
        Future<ISolveStatusEvent> future;
        synchronized (_stateLock) {
            observedState = _state.get();
            future = _futureSolution;
        }

        ISolveStatusEvent event;
        if (future != null) {
            // A TimeoutException leaves the solve running, and get can be called again.
            event = future.get(inTime, inTimeUnit);
        } else if (observedState.equals(CANCEL_REQUESTED)){
            throw new CancellationException();
        } else {
            throw new IllegalStateException("cannot call get() while current state is " + observedState);
        }

        return event;
    }

    /**
     * Solve failures never escape call(). Any Throwable becomes a FAILURE event that get() returns
     * normally, so ExecutionException does not signal a failed solve.
     */
    private class SolveTask implements Callable<ISolveStatusEvent> {
        private final ProblemSolverStatusEventListener _statusEventListener;
        private final ISolveContext _solveContext;

        SolveTask(@Nullable final ISolveContext inSolveContext,
                               @Nullable final ProblemSolverStatusEventListener inStatusEventListener) {
            _solveContext = inSolveContext;
            _statusEventListener = inStatusEventListener;
        }

        @Override
        public ISolveStatusEvent call() throws Exception {
            MessageCollector mc = MessageCollectorFactory.createMessageCollector();
            try {
                final IOptimizationBizFacade optimizationFacade =
                        (IOptimizationBizFacade) PortalApplicationContext.getBean("optimizationBizFacade");
                ISolveStatusEvent solveStatusEvent = optimizationFacade.solveProblem(_userContext, mc, _problemTypeId, _solveContext, _eventListeners);
                // The status listener runs before the event is returned. If it throws after a
                // successful solve, the catch below replaces the result with a FAILURE event and
                // notifies the listener a second time.
                fireSolveStatusEvent(solveStatusEvent);
                return solveStatusEvent;
            } catch (Throwable t) {
                mc.registerExceptions(t);
                final ISolveStatusEvent event = new SolveStatusEvent(mc, ISolveStatusEvent.SolveStatusCode.FAILURE);
                // A second listener failure is recorded in the collector and not rethrown, so the
                // FAILURE event is still returned.
                try {
                    fireSolveStatusEvent(event);
                } catch (Throwable t2){
                    mc.registerExceptions(t2);
                }
                return event;
            }
        }

        /**
         * Notify the status listener, if any, of the given event.
         * @param inEvent the event that occurred
         */
        private void fireSolveStatusEvent(ISolveStatusEvent inEvent){
            // The status listener is optional. solve(ISolveContext) always passes null here.
            if (_statusEventListener != null) {
                _statusEventListener.onEvent(inEvent);
            }
        }
    }




    /**
     * The list of user event listeners.
     */
    private final List<ProblemSolverEventListener> _eventListeners = new CopyOnWriteArrayList<ProblemSolverEventListener>();

    /**
     * Object that controls accessed to state and associated variables.
     */
    private final Object _stateLock = new Object();

    private final UserContext _userContext;
    private final String _problemTypeId;

    //Synchronized via _stateLock
    private AtomicReference<String> _state = new AtomicReference<String>(CREATED);

    //Synchronized via _stateLock
    private Future<ISolveStatusEvent> _futureSolution;

    //Synchronized via _stateLock
    private ExecutorService _executor;
}
