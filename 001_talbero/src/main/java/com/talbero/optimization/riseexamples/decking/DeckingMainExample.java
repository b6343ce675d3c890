/*
 * Runs one decking problem from start to finish. It builds the example data, wraps it in a setup
 * and a RiseShell, and loads the problem. It then fetches the problem data and the objective,
 * solution and decision-variable services from the shell, and scores every slot for the first
 * container. The best solution is wrapped in a hand-built SearchResult, and its chosen slot and
 * results are printed. createRiseShell must run first, because searchForBestSlot only reads what
 * the loaded shell holds.
 */
package com.talbero.optimization.riseexamples.decking;

import com.google.common.collect.Iterables;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.RiseShell;
import com.talbero.optimization.rise.dv.BasicDecisionState;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.ObjectiveService;
import com.talbero.optimization.rise.search.counts.ImmutableSearchCounters;
import com.talbero.optimization.rise.search.counts.NeverStopCondition;
import com.talbero.optimization.rise.search.counts.SearchCounters;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.future.BasicSearchResult;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.soln.SolutionService;
import com.talbero.optimization.riseexamples.decking.model.DeckingContainerExample;
import com.talbero.optimization.riseexamples.decking.model.DeckingProblemDataExample;
import com.talbero.optimization.riseexamples.decking.model.DeckingSlotExample;
import com.talbero.optimization.riseexamples.decking.solution.DeckingAssignmentDvExample;
import com.talbero.optimization.riseexamples.decking.solution.DeckingResultsExample;

public class DeckingMainExample {

	public static void main(String[] inArgs) {
		
		// call the data provider to find a problem instance
		DeckingProblemDataExample data = callDataProvider();
		
		// start with the Rise Shell
		RiseShell shell = createRiseShell(data);
		
		SearchResult searchResult = searchForBestSlot(shell);
		
		if (! searchResult.getBestScore().isFeasible()) {
			// for decking, the information is extracted manually
		}

		// either read the chosen slot from the decision variable...
		DeckingAssignmentDvExample dv = (DeckingAssignmentDvExample) searchResult.getBestSolution().getDecisionState().get(0);
		// The Optional is always filled here, because searchForBestSlot builds every dv with a
		// slot.
		DeckingSlotExample chosenSlot = dv.getAssignedSlot().get();

		// OR, reaching into a Results object as custom as we need, to have precisely the information we need
		DeckingResultsExample results = (DeckingResultsExample) searchResult.getBestSolution().getResults();
		// _container was set by DeckingResultsBuilderExample when the best solution was built.
		System.out.println("container " + results._container + " decked in slot " + chosenSlot + ": " + searchResult.getBestScore());
	}
	
	static DeckingProblemDataExample callDataProvider() {
		return new DeckingProblemDataExample();
	}

	static RiseShell createRiseShell(DeckingProblemDataExample inData) {
		DeckingProblemSetupExample setup = new DeckingProblemSetupExample(inData);
		RiseShell shell = new RiseShell(setup);
		// loadProblem runs before the shell is returned, so findResource can be called on any
		// shell this method hands out.
		shell.loadProblem();
		return shell;
	}

	static SearchResult searchForBestSlot(RiseShell inShell) {
		//-------------------------------------------------------------------------------------------------------
		// note the following doesn't use the search machinery of the Rise Shell. Instead it evaluates
		// every slot directly and builds the search result by hand
		
		long mark = System.currentTimeMillis();
		DeckingProblemDataExample problemData =
				(DeckingProblemDataExample) inShell.findResource(RiseResources.PROBLEM_DATA);
		// Only the first container is decked. An empty list would throw here.
		DeckingContainerExample containerToDeck = problemData.getContainersForDecking().get(0);
		ObjectiveService service =
				inShell.<ObjectiveService>findResource(RiseResources.OBJECTIVE_SERVICE);
		// Guava's getOnlyElement throws if the service holds no objective or more than one. The
		// setup adds exactly one.
		String objectiveName = Iterables.getOnlyElement(service.getObjectives());
		Objective objective = service.getObjective(objectiveName);
		SolutionService solnService =
				inShell.<SolutionService>findResource(RiseResources.SOLN_SERVICE);
		DecisionStateHasher hasher =
				inShell.findResource(RiseResources.DV_SERVICE).createHasher();

		// With the example data, A1 is full and fails the constraint. A2 scores 1 on stack, A3
		// scores 0 on both measures, and B1 scores 1 on block. So A3 comes out on top.
		for (DeckingSlotExample slot : problemData.getSlotsForDecking()) {
			DeckingAssignmentDvExample dv = new DeckingAssignmentDvExample(containerToDeck, slot);
			DecisionState state = BasicDecisionState.create(dv);
			// The hash must be assigned before the solution is built and added, because the lookup
			// after the loop finds the best solution by the score's hash code.
			hasher.assignHash(state);
			Solution solution = solnService.buildAndAdd(state);
			// Each evaluated solution is added to the objective, so getTopScore afterwards ranks
			// all slots by the objective's comparator.
			objective.evaluateAndAdd(solution);
		}
		ObjectiveScore bestScore = objective.getTopScore();
		Solution bestSolution = solnService.getSolution(bestScore.getHashCode());
		long elapsed = System.currentTimeMillis() - mark;
		// The result type needs a stop condition, and a NeverStopCondition is passed because no
		// stop condition governed this loop.
		StopCondition stop = new NeverStopCondition();
		// Only the elapsed time is measured. The four other counts are passed as zero.
		SearchCounters counters = new ImmutableSearchCounters(elapsed, 0L, 0L, 0L, 0L);
		return new BasicSearchResult(stop, counters, bestScore, bestSolution);
	}
}
