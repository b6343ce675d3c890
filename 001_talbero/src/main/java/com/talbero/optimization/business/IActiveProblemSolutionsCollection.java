package com.talbero.optimization.business;

import com.talbero.optimization.business.model.ProblemSolution;

import java.util.Collection;

/**
 * A set of active problem solutions, chosen by the implementation.
 */
public interface IActiveProblemSolutionsCollection {

    Collection<ProblemSolution> getAllProblemSolutions();
}
