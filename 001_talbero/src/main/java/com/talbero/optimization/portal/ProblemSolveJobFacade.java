package com.talbero.optimization.portal;

import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for the problem solve scheduled JOB
 *
 */
public interface ProblemSolveJobFacade {

    // Name of the mapping bean for the Optimization Problem solve facade
    final public static String BEAN_ID = "problemSolveJobFacade";

    /**
     * Solve all active problem solutions
     */
    public Set<String> solveAllActiveProblemSolutions(UserContext inUserContext, MessageCollector inMessageCollector);

    /**
     * Solve the problem solutions for the given problem solution gkeys
     */
    public Set<String> solveProblemSolutionsFor(UserContext inUserContext, MessageCollector inMessageCollector, @NotNull final List<Serializable> inProblemSolutionKeys);

    /**
     * Solve all active problem solutions with option to filter to system provided ones ONLY
     *
     * @param inSystemProvidedOnly true to solve only system provided problem solutions
     */
    public Set<String> solveAllActiveProblemSolutions(UserContext inUserContext, MessageCollector inMessageCollector, boolean inSystemProvidedOnly);

    /**
     * Create a problem solution given provided field changes
     */
    public Serializable createProblemSolution(UserContext inUserContext, MessageCollector inMessageCollector, FieldChanges inFieldChanges);

    /**
     * Update the problem solution with the specified field changes
     */
    public void updateProblemSolution(UserContext inUserContext, MessageCollector inMessageCollector, Serializable inProblemSolutionKey, FieldChanges inFieldChanges);
}
