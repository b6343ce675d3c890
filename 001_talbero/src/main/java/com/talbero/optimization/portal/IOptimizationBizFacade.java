package com.talbero.optimization.portal;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;

import java.io.Serializable;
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

    /**
     * Restricts the problem type query to the problem types the user's licence allows.
     */
    DomainQuery decorateDqWithAllowedProblemTypes(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessages, @NotNull DomainQuery inDomainQuery);

    /**
     * The requested fields of the problem types linked to the extension.
     */
    List<ValueHolder> getProblemTypesForExtension(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessages,
                                                  @NotNull Long inExtensionGkey, @NotNull MetafieldIdList inRequestedFields);

    /**
     * Creates an extension from the field changes, linked to the problem types whose gkeys the
     * problem types change holds, and returns its gkey.
     */
    Serializable createExtensionWithProblemTypes(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessages,
                                                 @NotNull FieldChange inExtProblemTypes, @NotNull FieldChanges inFieldChanges);

    /**
     * Updates the extension from the field changes and replaces its problem type links.
     */
    void updateExtensionWithProblemTypes(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessages, @NotNull Serializable inExtensionGkey,
                                         @NotNull FieldChange inExtProblemTypes, @NotNull FieldChanges inFieldChanges);

    /**
     * Deletes the extension and its problem type links.
     */
    void deleteExtension(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessages, @NotNull Serializable inExtensionGkey);
}
