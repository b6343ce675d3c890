/*
 * Checks, on unsaved problem solutions, which solutions ActiveProblemSolutionsForLowestScopeHolder
 * keeps. It expects that, for each problem type, only the solutions at the highest scope level
 * number among that type's solutions remain, ties included. Two rounds of nine solutions differ
 * only in which level gets a duplicate.
 */
package com.talbero.optimization.business;

import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProblemSolveJobFacadeSaTestSuite extends ManualHibernateTestCase {

	public ProblemSolveJobFacadeSaTestSuite(String inS) {
		super(inS);
	}

	/**
	 * First round: type 1 at levels 1 to 4 plus a second level 4, and type 2 at levels 1 to 4. The
	 * expected 3 results are the two type 1 solutions at level 4 and the single type 2 solution at
	 * level 4.
	 */
	public void testAlgorithmForSelectingCandidateProblemSolutionsForSchedulingByScope() {
		List<ProblemSolution> solutions = new ArrayList<ProblemSolution>();

		for (int i = 1; i < 5; i++) {
			solutions.add(createProblemSolutionLiteWithProblemTypeLite("1", (long) i));
		}

		solutions.add(createProblemSolutionLiteWithProblemTypeLite("1", (long)4));

		for (int j = 1; j < 5; j++) {
			solutions.add(createProblemSolutionLiteWithProblemTypeLite("2", (long) j));
		}

		assertEquals(9, solutions.size());

		ProblemSolveJobFacadeImpl facadeImpl = new ProblemSolveJobFacadeImpl();

		ActiveProblemSolutionsForLowestScopeHolder dataHolder = new ActiveProblemSolutionsForLowestScopeHolder(solutions);

		Collection<ProblemSolution> solutionsByLowestScope = dataHolder.getAllProblemSolutions();

		assertTrue(solutionsByLowestScope.size() == 3);

		List<Long> scopeLevelForProbSolByType1 = new ArrayList<Long>();
		List<Long> scopeLevelForProbSolByType2 = new ArrayList<Long>();

		for (ProblemSolution solution : solutionsByLowestScope) {
			if (solution.getSolutionProblemType().getProbtypeId().endsWith("1")) {
				scopeLevelForProbSolByType1.add(solution.getSolutionScopeLevel());
			} else {
				scopeLevelForProbSolByType2.add(solution.getSolutionScopeLevel());
			}
		}

		assertTrue(scopeLevelForProbSolByType1.size() == 2);
		assertTrue(scopeLevelForProbSolByType2.size() == 1);

		solutions.clear();
		assertTrue(solutions.isEmpty());

		for (int i = 1; i < 5; i++) {
			solutions.add(createProblemSolutionLiteWithProblemTypeLite("1", (long) i));
		}

		// The second round duplicates level 3 instead, which is not the highest for type 1. So one
		// solution per type is expected, both at level 4, 2 in all.
		solutions.add(createProblemSolutionLiteWithProblemTypeLite("1", (long)3));

		for (int j = 1; j < 5; j++) {
			solutions.add(createProblemSolutionLiteWithProblemTypeLite("2", (long) j));
		}

		assertEquals(9, solutions.size());

		facadeImpl = new ProblemSolveJobFacadeImpl();

		dataHolder = new ActiveProblemSolutionsForLowestScopeHolder(solutions);

		solutionsByLowestScope = dataHolder.getAllProblemSolutions();

		assertTrue(solutionsByLowestScope.size() == 2);
	}

	/**
	 * Builds a minimal unsaved solution whose problem type id ends with the suffix; the loop above
	 * splits results by type using that ending.
	 */
	private ProblemSolution createProblemSolutionLiteWithProblemTypeLite(String inProblemTypeIdSuffix, Long inProblemSolutionScopeLevel) {
		ProblemSolution problemSolution = new ProblemSolution();

		ProblemType problemType = new ProblemType();
		problemType.setProbtypeId("Test Problem Type " + inProblemTypeIdSuffix);

		problemSolution.setSolutionProblemType(problemType);

		problemSolution.setSolutionScopeLevel(inProblemSolutionScopeLevel);

		return problemSolution;
	}

}
