package com.talbero.optimization.business.api;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.business.model.ProblemSolution;

import java.io.Serializable;
import java.util.List;

/**
 * Finds problem solutions (bean "problemSolutionFinder").
 */
public interface IProblemSolutionFinder {

    /**
     * The active solutions of the problem type at the scope level.
     */
    List<ProblemSolution> findActiveProblemSolution(Serializable inSolutionProblemTypeGKey, int inScopeLevel);

    /**
     * The active solution of the problem type with the id at the user's most specific scope level.
     */
    ProblemSolution findActiveProblemSolutionById(String inSolutionProblemTypeId, UserContext inUserContext);

    /**
     * The system-provided solutions at the scope level, of the problem type when one is given.
     */
    List<ProblemSolution> findSystemSeededProblemSolutions(UserContext inUserContext, MessageCollector inMessageCollector,
                                                           Serializable inSolutionProblemTypeId, int inScopeLevel);

    /**
     * The system-provided solution with the solution id at the scope level.
     */
    ProblemSolution findSystemSeededProblemSolution(UserContext inUserContext, MessageCollector inMessageCollector,
                                                    Serializable inSolutionId, int inScopeLevel);

    /**
     * The gkey of the problem type with the id, null unless exactly one has it.
     */
    Serializable findProblemTypeGkey(String inSolutionProblemTypeId);

    /**
     * The solutions of the problem type at the scope level, active or not.
     */
    List findProblemSolutions(Serializable inProblemTypeGKey, int inScopeLevel);

    /**
     * The active solutions of the problem type in effect at the user's scope, the most specific first.
     */
    List<ProblemSolution> findEffectiveScopedProblemSolutions(UserContext inUserContext, Serializable inProblemTypeGkey);
}
