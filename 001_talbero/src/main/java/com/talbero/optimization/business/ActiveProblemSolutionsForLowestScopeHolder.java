/*
 * Keeps, for each problem type, the active problem solutions at the greatest scope level number
 * seen among those offered. Solutions come either from a scoped database query or from a supplied
 * list, and each one goes through evaluateSolution. That call makes sure the type has a list, asks
 * determineOperation whether to add, replace or skip, and lets performOperation change the shared
 * map. The map holds one list per problem type id, and all solutions in one list share a single
 * scope level. getAllProblemSolutions flattens those lists.
 */
package com.talbero.optimization.business;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.scope.ScopedQueryUtils;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.business.model.ProblemSolution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Holds the active problem solutions grouped by problem type, keeping per problem type only the solutions
 * with the highest scope level encountered.
 *
 */
public class ActiveProblemSolutionsForLowestScopeHolder implements IActiveProblemSolutionsCollection
{

	/**
	 * Constructor for the class.
	 * @param inUserContext User context
	 */
    public ActiveProblemSolutionsForLowestScopeHolder( @NotNull UserContext inUserContext )
	{
        // Loads the candidates from the database and feeds them through the same evaluation as the
        // list constructor.
        List<ProblemSolution> activeProblemSolutions = findActiveProblemSolutionsAtAScope(inUserContext, 0);
        evaluateSolutions(activeProblemSolutions);
	}

    public ActiveProblemSolutionsForLowestScopeHolder( @NotNull List<ProblemSolution> inProblemSolutions )
    {
        evaluateSolutions(inProblemSolutions);
    }

    @Override
	@NotNull
	public Collection<ProblemSolution> getAllProblemSolutions()
	{
        // Builds a new list on each call, so callers can change it without touching the map. Order
        // across problem types follows HashMap iteration; within one type it is insertion order.
        List<ProblemSolution> target = new ArrayList<ProblemSolution>();
        for ( List<ProblemSolution> problemSolutions : _probTypeToSolutions.values() )
        {
            target.addAll(problemSolutions);
        }
        return target;
	}

    List<ProblemSolution> findActiveProblemSolutionsAtAScope( UserContext inUserContext, int inScopeIndex )
    {
        // Starts from the broadest scope the user may view, filtered on the solution's scope level
        // and scope gkey fields. Only active solutions that have a job configuration are returned.
        DomainQuery dq = ScopedQueryUtils.getEntityQueryForBroadestViewableScope( inUserContext,
                "ProblemSolution",
                OptimizationField.SOLUTION_SCOPE_LEVEL,
                OptimizationField.SOLUTION_SCOPE_GKEY );
        dq.addDqPredicate(PredicateFactory.isNotNull(OptimizationField.SOLUTION_JOB_CONFIGURATION));
        dq.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_IS_ACTIVE, true));
        // Sorting by descending scope level means the first solution of a type already has the
        // highest level, so later ones are skipped rather than replacing it. The end result is the
        // same in either order: for levels 2, 3, 3 the steps are add, replace, add, giving [3, 3].
        dq.addDqOrderings(new Ordering[]{new Ordering(Ordering.desc(OptimizationField.SOLUTION_SCOPE_LEVEL))});
        return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    }

    int determineOperation( @NotNull ProblemSolution inProblemSolution )
    {
        // Precondition: evaluateSolution must already have put a list under this problem type id.
        // Otherwise get returns null and the isEmpty call below throws a NullPointerException.
        List<ProblemSolution> existingProbSolsForThisType = _probTypeToSolutions.get( inProblemSolution.getSolutionProblemType().getProbtypeId() );
        int solutionScopeLevel = inProblemSolution.getScopeLevel();

        if ( existingProbSolsForThisType.isEmpty() )
        {
            return _addOp;
        }
        else
        {
            // Every entry in the list has the same level, so element 0 stands for all of them.
            // Example with stored level 3: a new level 2 is skipped, a new level 3 is appended,
            // and a new level 4 replaces the list.
            int lowestScopeEncountered = existingProbSolsForThisType.get( 0 ).getScopeLevel();
            if (solutionScopeLevel < lowestScopeEncountered)
            {
                return _noOp;
            }
            else if ( solutionScopeLevel == lowestScopeEncountered )
            {
                return _addOp;
            }
            else
            {
                return _replaceOp;
            }
        }
    }

    void performOperation( @NotNull ProblemSolution inProblemSolution, int inOperation )
    {
        // This is the same list object held in the map, so the changes below take effect in place.
        List<ProblemSolution> existingProbSolsForThisType = _probTypeToSolutions.get( inProblemSolution.getSolutionProblemType().getProbtypeId() );
        switch ( inOperation )
        {
            case _addOp:
                existingProbSolsForThisType.add( inProblemSolution );
                break;
            case _replaceOp:
                // Clearing drops every lower-level solution before the higher-level one is stored
                // alone.
                existingProbSolsForThisType.clear();
                existingProbSolsForThisType.add( inProblemSolution );
                break;
            case _noOp:
                return;
            default:
                LOGGER.debug( "Unexpected operation " + inOperation + ", doing nothing" );
                break;
        }
    }

    void evaluateSolutions( @NotNull List<ProblemSolution> inProblemSolutions )
    {
        assert ( inProblemSolutions != null );
        for (ProblemSolution problemSolution : inProblemSolutions)
        {
            evaluateSolution( problemSolution );
        }
    }

    void evaluateSolution( @NotNull ProblemSolution inProblemSolution )
    {
        // Must run before determineOperation, which expects the key to exist. A fresh empty list
        // is built on every call, but it is only stored when the key is absent.
        _probTypeToSolutions.putIfAbsent( inProblemSolution.getSolutionProblemType().getProbtypeId(), new ArrayList<ProblemSolution>() );
        performOperation( inProblemSolution, determineOperation(inProblemSolution) );
    }

    private static final Logger LOGGER = Logger.getLogger( ActiveProblemSolutionsForLowestScopeHolder.class );
    /**
     * These values are the case labels in performOperation.
     */
    private final int _addOp = 0;
    private final int _replaceOp = 1;
    private final int _noOp = 2;
	/**
	 * Keys are problem type ids. Values are the kept solutions for that type, all at one scope
	 * level.
	 */
	private Map<String, List<ProblemSolution>> _probTypeToSolutions = new HashMap<>();
}
