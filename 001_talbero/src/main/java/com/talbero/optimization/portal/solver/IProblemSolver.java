package com.talbero.optimization.portal.solver;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.api.IConfigurationProvider;
import com.talbero.optimization.portal.api.IDataProvider;
import com.talbero.optimization.portal.api.ISolveStatusHandler;
import com.talbero.optimization.portal.api.ISolveStrategy;
import com.talbero.optimization.portal.solver.events.IProblemSolverEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;

import java.util.concurrent.Callable;

/**
 * A problem solver: it holds the data provider, solve strategy, configuration provider and status
 * handler of one problem type, and call() runs them once, posting its events to the listeners.
 */
public interface IProblemSolver extends Callable<ISolveStatusEvent> {

    /**
     * Entry of the builder path: set the components on the builder, then build a client or the
     * solver itself.
     */
    static IProblemSolverBuilder newBuilder() {
        return new BasicProblemSolverBuilder();
    }

    /**
     * Runs the solve on the current thread; failures end as a FAILURE status event.
     */
    ISolveStatusEvent call();

    /**
     * Runs the solve with the solve context (may be null) on the current thread.
     */
    ISolveStatusEvent solve(ISolveContext inSolveContext) throws BizViolation;

    void addEventListener(ProblemSolverEventListener inListener);

    void postEvent(IProblemSolverEvent inEvent);

    String getProblemTypeId();

    /**
     * Class name of the completion event the strategy must return, checked by the strategy
     * extension handler.
     */
    String getProblemTypeSolution();

    UserContext getUserContext();

    MessageCollector getMessageCollector();

    ISolveContext getSolveContext();

    IDataProvider getDataProvider();

    ISolveStrategy getSolveStrategy();

    IConfigurationProvider getConfigurationProvider();

    ISolveStatusHandler getSolveStatusHandler();

    String getDataProviderName();

    String getSolveStrategyName();

    String getConfigProviderName();

    String getSolveStatusHandlerName();

    boolean isDataProviderEnabled();

    boolean isSolveStrategyEnabled();

    boolean isConfigProviderEnabled();

    boolean isSolveStatusHandlerEnabled();

    /**
     * True when the client must run the solve inside a transaction.
     */
    boolean isTransactionRequired();
}
