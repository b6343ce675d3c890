package com.talbero.optimization.business.api;

import com.talbero.framework.portal.UserContext;
import com.talbero.optimization.business.model.ProblemSolution;

import java.io.Serializable;
import java.util.List;

/**
 * Finds the problem solutions in effect for a user's scope (bean "problemSolutionFinder").
 */
public interface IProblemSolutionFinder {

    /**
     * The active solutions of the problem type at the user's scope or the nearest broader one.
     */
    List<ProblemSolution> findEffectiveScopedProblemSolutions(UserContext inUserContext, Serializable inProblemTypeGkey);
}
