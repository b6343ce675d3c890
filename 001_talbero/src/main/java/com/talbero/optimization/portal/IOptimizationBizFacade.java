package com.talbero.optimization.portal;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Bean facade for running optimization solves and looking up problem solution data.
 */
public interface IOptimizationBizFacade {

    // Name of the mapping bean for the Optimization biz facade
    public static final String BEAN_ID = "optimizationBizFacade";

    /**
     * The solve context may be null, but the user context, messages, problem type and listener
     * list must not be.
     */
    public ISolveStatusEvent solveProblem(@NotNull final UserContext inUserContext,
                                     @NotNull final MessageCollector inMessageCollector,
                                     @NotNull final String inProblemType,
                                     @Nullable final ISolveContext inSolveContext,
                                     @NotNull final List<ProblemSolverEventListener> inEventListeners);

    /**
     * Get a DomainQuery targeting the broadest viewable scope (largest facility/complex/group).
     *
     * @return DomainQuery
     */
    DomainQuery getProblemSolutionQueryForBroadestViewableScope(final UserContext inContext, final MessageCollector inMessages);

    /**
     * Returns null when no context class is found, so callers must check before instantiating.
     */
    @Nullable
    Class<ISolveContext> getSolveContextClassFromProblemType(@NotNull final UserContext inContext, @NotNull final MessageCollector inMessages, @NotNull final String inProblemType);
}
