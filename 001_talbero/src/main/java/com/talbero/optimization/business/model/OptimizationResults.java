/*
 * Records the outcome of one optimization run: its timing, where it executed, the problem type,
 * the chosen solution and any failure details. It maps that record onto the flexible scope
 * contract, so scope-aware code can read its scope key and level through generic field ids.
 */
package com.talbero.optimization.business.model;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.scope.IFlexibleScope;
import com.talbero.optimization.OptimizationField;

import java.io.Serializable;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class OptimizationResults extends OptimizationResultsHbr implements IFlexibleScope {

    /**
     * Copies every argument onto a new record and saves it at once through the shared
     * HibernateApi, so callers receive an entity already handed to persistence. The primitive
     * execution time is boxed to Long on the way.
     */
    public static OptimizationResults create(Long inScopeLevel, String inScopeGkey, Date inStartTime, Date inDecisionTime, String inNode,
                                             String inThread, String inFailureDetails, String inProblemType, long inExecutionTime, String inDecisions,
                                             String inFriendlyName, String inSolutionInstance) {
        OptimizationResults optimizationResultsRecord = new OptimizationResults();
        optimizationResultsRecord.setResultsScopeLevel(inScopeLevel);
        optimizationResultsRecord.setResultsScopeGkey(inScopeGkey);
        optimizationResultsRecord.setResultsStartTime(inStartTime);
        optimizationResultsRecord.setResultsDecisionTime(inDecisionTime);
        optimizationResultsRecord.setResultsExecutionNode(inNode);
        optimizationResultsRecord.setResultsExecutionThread(inThread);
        optimizationResultsRecord.setResultsFailureDetails(inFailureDetails);
        optimizationResultsRecord.setResultsProblemType(inProblemType);
        optimizationResultsRecord.setResultsExecutionTime(inExecutionTime);
        optimizationResultsRecord.setResultsSolutionDecisions(inDecisions);
        optimizationResultsRecord.setResultsSolutionFriendlyName(inFriendlyName);
        optimizationResultsRecord.setResultsSolutionInstance(inSolutionInstance);
        HibernateApi.getInstance().save(optimizationResultsRecord);
        return optimizationResultsRecord;
    }

    @Override
    public Serializable getScopeKey() {
        return getResultsScopeGkey();
    }

    @Override
    @NotNull
    public MetafieldId getScopeKeyFieldId() {
        return OptimizationField.RESULTS_SCOPE_GKEY;
    }

    @Override
    @NotNull
    public MetafieldId getScopeLevelFieldId() {
        return OptimizationField.RESULTS_SCOPE_LEVEL;
    }

    /**
     * Unboxes the stored Long and narrows it to int, so a record whose scope level is null throws
     * NullPointerException here.
     */
    @Override
    public int getScopeLevel() {
        return getResultsScopeLevel().intValue();
    }
}
