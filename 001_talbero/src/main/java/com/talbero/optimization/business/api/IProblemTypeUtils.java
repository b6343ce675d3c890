/*
 * Contract for looking up, building and reconciling ProblemType entities against a
 * SystemProvidedProblemTypeList. ProblemTypeUtils implements it and is fetched by this bean id.
 */
package com.talbero.optimization.business.api;

import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.util.SystemProvidedProblemTypeList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is <code>IProblemTypeUtils</code> interface.
 */
public interface IProblemTypeUtils {
    String BEAN_ID = "problemTypeUtils";

    /**
     * Null when no row has the given id.
     */
    @Nullable
    ProblemType findProblemType(@NotNull String inProblemTypeId);

    void resolveAllBuiltInProblemTypes(SystemProvidedProblemTypeList inProblemTypeList);

    ProblemType createProblemType(@NotNull String inTypeId, String inDescription, String inSolution);
}
