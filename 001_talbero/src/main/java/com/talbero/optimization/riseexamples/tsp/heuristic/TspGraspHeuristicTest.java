/*
 * Runs the GRASP heuristic against TSPLIB instances. getReady sets the score a run must reach, and
 * submitSearch hands the search service a command that names the objective and supplies the
 * heuristic.
 */
package com.talbero.optimization.riseexamples.tsp.heuristic;

import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchFuture;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.riseexamples.tsp.BaseTsplibTest;
import com.talbero.optimization.riseexamples.tsp.TsplibInstance;

/**
 * Unit test for greedy heuristic.
 */
public class TspGraspHeuristicTest extends BaseTsplibTest {

    /**
     * Set target value of 1.3x best known result.
     * @param inInstance the TSP problem instance
     */
    @Override
    protected void getReady(TsplibInstance inInstance) {
        super.getReady(inInstance);
        // The target is the best known score times 1.3, truncated to a long; for example, a best
        // score of 7542 gives 9804.6, stored as 9804.
        _targetValue = (long) (inInstance.getBestScore() * 1.3);
    }

    @Override
    protected SearchFuture submitSearch(RiseTestShell inShell, Objective inObjective) {
        SearchCommand command = new BasicSearchCommand("heuristic search", inObjective.getObjectiveName());
        // The constructor reference makes the supplier build a new TspGraspHeuristic on each call,
        // so the route tracker and scratch array set up in initSub are not shared between
        // searches.
        command.putSupplier(HeuristicAlgorithm.KEY, TspGraspHeuristic::new);
        return inShell.getSearchService().execute(command);
    }
}
