package com.talbero.optimization.riseexamples.decking;

import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.RiseShell;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.soln.SolutionService;
import com.talbero.optimization.riseexamples.decking.solution.DeckingResultsExample;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.Test;

/**
 * The example's search scores every slot of the example data and picks the best one.
 */
public class DeckingMainExampleTest {

	@Test
	public void testSearchForBestSlot() {
		try (RiseShell shell = DeckingMainExample.createRiseShell(DeckingMainExample.callDataProvider())) {
			SearchResult result = DeckingMainExample.searchForBestSlot(shell);
			Assert.assertEquals("A3", ((DeckingResultsExample) result.getBestSolution().getResults())._slot.toString());

			// every slot, best first: A2's stack costs 1 x 1.5, B1's block 1 x 3.0, and the full A1 fails to deck
			Objective objective = shell.findResource(RiseResources.OBJECTIVE_SERVICE).getObjective("my decking objective");
			SolutionService solutions = shell.findResource(RiseResources.SOLN_SERVICE);
			Assert.assertEquals(Arrays.asList("A3 0.0", "A2 1.5", "B1 3.0", "A1 0.0"), objective.getAllScores().stream()
					.map(s -> ((DeckingResultsExample) solutions.getSolution(s.getHashCode()).getResults())._slot + " " + s.getScore())
					.collect(Collectors.toList()));
			Assert.assertFalse(objective.getAllScores().get(3).isFeasible());
		}
	}
}
