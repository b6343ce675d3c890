package com.talbero.optimization.business;

import com.talbero.framework.persistence.BaseFinder;
import com.talbero.framework.persistence.scope.ScopedQueryUtils;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.Conjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.business.api.IProblemSolutionFinder;
import com.talbero.optimization.business.model.ProblemSolution;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides look up of problem solutions.
 *
 */
public class ProblemSolutionFinder extends BaseFinder implements IProblemSolutionFinder {

	/**
	 * Returns the active solutions of the given problem type at the given scope level.
	 *
	 * @param inSolutionProblemTypeGKey The gKey of the problem type whose solution should be returned.
	 * @param inScopeLevel The scope level that the solution should be retrieved from.
	 * @return The list of {@link ProblemSolution} entities found.
	 */
	@Override
	@Nullable
	public List<ProblemSolution> findActiveProblemSolution(@NotNull Serializable inSolutionProblemTypeGKey, int inScopeLevel) {
		// All three conditions must hold; the result may hold more than one entry, or none.
		DomainQuery dq = QueryUtils.createDomainQuery("ProblemSolution")
				.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_PROBLEM_TYPE, inSolutionProblemTypeGKey))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_SCOPE_LEVEL, inScopeLevel))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_IS_ACTIVE, Boolean.TRUE));
		return _hibernate.findEntitiesByDomainQuery(dq);
	}

	@Override
	@Nullable
	public ProblemSolution findActiveProblemSolutionById(@NotNull String inSolutionProblemTypeId,
														 UserContext inUserContext) {
		// Null when no problem type has this id, or when more than one matches.
		Serializable problemTypeGKey = findProblemTypeGkey(inSolutionProblemTypeId);

		if (problemTypeGKey != null) {
			ScopeCoordinates scopeCoordinates = inUserContext.getScopeCoordinate();
			// Only the user's most specific scope level is searched; solutions at broader levels
			// are not returned here.
			int scopeLevel = scopeCoordinates.getMostSpecificScopeLevel();
			DomainQuery dq = QueryUtils.createDomainQuery("ProblemSolution")
					.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_PROBLEM_TYPE, problemTypeGKey))
					.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_SCOPE_LEVEL, scopeLevel))
					.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_IS_ACTIVE, Boolean.TRUE));
			// Assumes at most one active solution per problem type and scope level.
			return (ProblemSolution) _hibernate.getUniqueEntityByDomainQuery(dq);
		}

		return null;
	}

	/**
	 * Returns the system provided solutions at the given scope level, optionally restricted to a problem type.
	 *
	 * @param inUserContext The userContext.
	 * @param inMessageCollector The MessageCollector.
	 * @param inSolutionProblemTypeId The gKey of the problem type whose solutions should be returned.
	 * @param inScopeLevel The scope level that the solutions should be retrieved from.
	 * @return The list of {@link ProblemSolution} entities found.
 	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ProblemSolution> findSystemSeededProblemSolutions(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessageCollector,
																  @Nullable Serializable inSolutionProblemTypeId, int inScopeLevel) {
		// Matches system-provided solutions at exactly this scope level, whether active or not.
		DomainQuery dq = QueryUtils.createDomainQuery("ProblemSolution")
				.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_SCOPE_LEVEL, inScopeLevel))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_SYSTEM_PROVIDED, Boolean.TRUE));
		// When no problem type is given, system-provided solutions of every problem type at this
		// level are returned.
		if (inSolutionProblemTypeId != null) {
			dq.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_PROBLEM_TYPE, inSolutionProblemTypeId));
		}
		return (List<ProblemSolution>) _hibernate.findEntitiesByDomainQuery(dq);
	}

	/**
	 * Returns the system provided solution with the given id at the given scope level.
	 *
	 * @param inUserContext The userContext.
	 * @param inMessageCollector The MessageCollector.
	 * @param inSolutionId The id of the solution that should be returned.
	 * @param inScopeLevel The scope level that the solution should be retrieved from.
	 * @return {@link ProblemSolution} The entity representing the solution definition.
 	 */
	@Override
	@Nullable
	public ProblemSolution findSystemSeededProblemSolution(@NotNull UserContext inUserContext,
														   @NotNull MessageCollector inMessageCollector,
														   @Nullable Serializable inSolutionId,
														   int inScopeLevel) {
		DomainQuery dq = QueryUtils.createDomainQuery("ProblemSolution")
				.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_SCOPE_LEVEL, inScopeLevel))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_SYSTEM_PROVIDED, Boolean.TRUE))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_ID, inSolutionId));
		return (ProblemSolution) _hibernate.getUniqueEntityByDomainQuery(dq);
	}

	/**
	 * Returns the gKey for the given problem type id string; returns null if no such problem type found.
	 */
	@Override
	@Nullable
	public Serializable findProblemTypeGkey(@NotNull String inSolutionProblemTypeId) {
		DomainQuery dq = QueryUtils.createDomainQuery("ProblemType")
				.addDqPredicate(PredicateFactory.eq(OptimizationField.PROBTYPE_ID, inSolutionProblemTypeId));
		Serializable[] problemTypeGkey = _hibernate.findPrimaryKeysByDomainQuery(dq);
		// Exactly one match is required; zero or several matches give null.
		if ((problemTypeGkey != null) && (problemTypeGkey.length == 1)) {
			return problemTypeGkey[0];
		}
		return null;
	}

	@Override
	public List findProblemSolutions(@NotNull Serializable inProblemTypeGKey, int inScopeLevel) {

		// Unlike the other lookups, this returns inactive solutions too.
		final DomainQuery dq = QueryUtils.createDomainQuery("ProblemSolution")
				.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_PROBLEM_TYPE, inProblemTypeGKey))
				.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_SCOPE_LEVEL, inScopeLevel));
		return _hibernate.findEntitiesByDomainQuery(dq);

	}

	/**
	 * Return the active {@link ProblemSolution}s of the problem type that are visible in the effective scope.
	 *
	 * @param inUserContext      the context for the solution.
	 * @param inProblemTypeGKey  the gKey of the problem type.
	 * @return the found solutions, ordered by scope level descending.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ProblemSolution> findEffectiveScopedProblemSolutions(@NotNull final UserContext          inUserContext,
																	 @NotNull final Serializable         inProblemTypeGKey) {

		final DomainQuery dq = QueryUtils.createDomainQuery("ProblemSolution");
		// Restricts results to the scope levels and scope gkeys visible from the user's scope
		// coordinates.
		dq.addDqPredicate(ScopedQueryUtils.getEntityPredicateForEffectiveScope(inUserContext.getScopeCoordinate(),
																			   OptimizationField.SOLUTION_SCOPE_LEVEL,
																			   OptimizationField.SOLUTION_SCOPE_GKEY));
		dq.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_IS_ACTIVE, Boolean.TRUE));

		final Conjunction queryFilterCon = PredicateFactory.conjunction();
		queryFilterCon.add(PredicateFactory.eq(OptimizationField.SOLUTION_PROBLEM_TYPE, inProblemTypeGKey));
		dq.addDqPredicate(queryFilterCon);

		//order by scope level descending
		dq.addDqOrdering(Ordering.desc(OptimizationField.SOLUTION_SCOPE_LEVEL));
		// Built-in scoping is turned off, so the scope restriction comes only from the
		// effective-scope predicate above.
		dq.setScopingEnabled(false);

		return (List<ProblemSolution>)_hibernate.findEntitiesByDomainQuery(dq);
	}
}
