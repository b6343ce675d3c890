/*
 * Wraps a stored problem solution with lookups by extension type, a filter setter, solver setup
 * and the IFlexibleScope methods. getExtension and setExtension map each
 * OptimizationExtensionTypes constant to one of the four extension slots, with every other
 * constant going to the status handler slot. configureProblemSolver copies the non-null slots and
 * the problem type's solution class into a ProblemSolver. Scope comes from the stored scope level
 * and scope gkey, reported through the SOLUTION_SCOPE_LEVEL and SOLUTION_SCOPE_GKEY fields.
 */
package com.talbero.optimization.business.model;

import com.talbero.extension.business.Extension;
import com.talbero.extension.type.IExtensionTypeId;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.query.business.SavedPredicate;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.scope.IFlexibleScope;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.extension.OptimizationExtensionTypes;
import com.talbero.optimization.portal.solver.IProblemSolver;
import com.talbero.optimization.portal.solver.ProblemSolver;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A problem solution, scoped through its stored scope level and scope gkey.
 */
public class ProblemSolution extends ProblemSolutionHbr implements IFlexibleScope {

    public ProblemSolution() {
    }

    /**
     * The result handler goes into the status handler slot; scope, active flag and job
     * configuration are left unset.
     */
    public ProblemSolution(String inSolutionId, String inDescription, ProblemType inProblemType, Extension inDataProvider,
                           Extension inSolveStrategy, Extension inConfiguration, Extension inResultHandler) {
        setSolutionId(inSolutionId);
        setSolutionDescription(inDescription);
        setSolutionProblemType(inProblemType);
        setSolutionDataProvider(inDataProvider);
        setSolutionSolveStrategy(inSolveStrategy);
        setSolutionConfiguration(inConfiguration);
        setSolutionStatusHandler(inResultHandler);
    }

    /**
     * Loads the problem solution with the given primary key through HibernateApi.
     */
    public static ProblemSolution hydrate(final Serializable inPrimaryKey) {
        return (ProblemSolution) HibernateApi.getInstance().get(ProblemSolution.class, inPrimaryKey);
    }

    /**
     * Same value as getSolutionGkey and getPrimaryKey.
     */
    public Long getGkey() {
        return getSolutionGkey();
    }

    /**
     * The extension of the type; the result handler and the older solve status handler type are
     * both the status handler.
     */
    public Extension getExtension(@NotNull IExtensionTypeId inExtensionTypeId) {
        // valueOf throws IllegalArgumentException when the type id names no constant; for example
        // OPT_SOLVE_STRATEGY returns the solve strategy, and any constant without its own case
        // returns the status handler.
        switch (OptimizationExtensionTypes.valueOf(inExtensionTypeId.getTypeId())) {
            case OPT_DATA_PROVIDER:
                return getSolutionDataProvider();
            case OPT_SOLVE_STRATEGY:
                return getSolutionSolveStrategy();
            case OPT_CONFIGURATION_PROVIDER:
                return getSolutionConfiguration();
            default:
                return getSolutionStatusHandler();
        }
    }

    public void setExtension(Extension inExtension, @NotNull IExtensionTypeId inExtensionTypeId) {
        // Uses the same mapping as getExtension, so a value set for a type is read back by that
        // type.
        switch (OptimizationExtensionTypes.valueOf(inExtensionTypeId.getTypeId())) {
            case OPT_DATA_PROVIDER:
                setSolutionDataProvider(inExtension);
                break;
            case OPT_SOLVE_STRATEGY:
                setSolutionSolveStrategy(inExtension);
                break;
            case OPT_CONFIGURATION_PROVIDER:
                setSolutionConfiguration(inExtension);
                break;
            default:
                setSolutionStatusHandler(inExtension);
        }
    }

    /**
     * Sets the filter of the entities this solution applies to from the predicate form's values;
     * null removes it (the solution then applies to all).
     */
    public void updateFilterPredicate(@Nullable ValueHolder inPredicateVao) {
        // The predicate is built from the form values; null clears it.
        setSolutionPredicate(inPredicateVao == null ? null : new SavedPredicate(inPredicateVao));
    }

    /**
     * Gives the solver (a ProblemSolver) the extensions this solution defines and the solution
     * class of its problem type.
     */
    public void configureProblemSolver(@NotNull IProblemSolver inProblemSolver) throws BizViolation {
        // Throws ClassCastException for any IProblemSolver that is not a ProblemSolver.
        ProblemSolver problemSolver = (ProblemSolver) inProblemSolver;
        // Only non-null slots are passed, so the solver keeps whatever it already holds for an
        // empty slot.
        if (getSolutionDataProvider() != null) {
            problemSolver.setDataProviderExtension(getSolutionDataProvider());
        }
        if (getSolutionConfiguration() != null) {
            problemSolver.setConfigProviderExtension(getSolutionConfiguration());
        }
        if (getSolutionSolveStrategy() != null) {
            problemSolver.setSolveStrategyExtension(getSolutionSolveStrategy());
        }
        if (getSolutionStatusHandler() != null) {
            problemSolver.setStatusHandlerExtension(getSolutionStatusHandler());
        }
        // Requires a problem type; a null one throws NullPointerException here after the
        // extensions are set.
        problemSolver.setProblemTypeSolution(getSolutionProblemType().getProbtypeSolution());
    }

    @Override
    public Serializable getScopeKey() {
        // The scope key is the stored string gkey, not a number.
        return getSolutionScopeGkey();
    }

    @Override
    @NotNull
    public MetafieldId getScopeKeyFieldId() {
        return OptimizationField.SOLUTION_SCOPE_GKEY;
    }

    @Override
    @NotNull
    public MetafieldId getScopeLevelFieldId() {
        return OptimizationField.SOLUTION_SCOPE_LEVEL;
    }

    @Override
    public int getScopeLevel() {
        // Unboxing throws NullPointerException when the scope level was never set.
        return getSolutionScopeLevel().intValue();
    }

    @Override
    public String toString() {
        return "ProblemSolution[" + getSolutionId() + "]";
    }
}
