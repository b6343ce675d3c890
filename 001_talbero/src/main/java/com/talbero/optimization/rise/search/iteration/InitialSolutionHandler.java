/*
 * During initialisation, finds the starting solution, evaluates it with the objective's evaluator,
 * and stores the solution and score in the shared iteration record as iteration 1.
 * getStartSolution reads the search command's start option and turns it into a Solution. It fails
 * with a Preconditions exception when no solution can be found.
 */
package com.talbero.optimization.rise.search.iteration;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.soln.Solution;

/**
 * Sets the initial solution and score before iterations start.
 * Fails if no suitable start found.
 */
public class InitialSolutionHandler extends AbstractAppComponent {

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);

        final Solution solution = getStartSolution();
        final Objective objective = findResource(SearchResources.OBJECTIVE);
        final ObjectiveScore score = objective.getEvaluator().evaluate(solution);

        final IterationRecord iterationRecord = findResource(SearchResources.ITERATION_RECORD);
        iterationRecord.setAcceptedSolution(solution);
        iterationRecord.setAcceptedScore(score);
        iterationRecord.setIterationNumber(1);
    }

    protected Solution getStartSolution() {
        final Objective objective = findResource(SearchResources.OBJECTIVE);
        final SearchCommand command = findResource(SearchResources.SEARCH_COMMAND);

        Object startOption = command.getStartOption();
        // The start option is required even when starting at the best known solution, because this
        // check runs before that branch replaces it.
        Preconditions.checkNotNull(startOption, "startOption is not provided %s", command);

        if (command.isStartAtBestKnown()) {
            final ObjectiveScore topScore = objective.getTopScore();
            Preconditions.checkState(topScore != null, "cannot locate best known solution %s", objective);
            // A best-known start replaces the given option with the top score's hash code, which
            // the HashCode branch below then resolves.
            startOption = topScore.getHashCode();
        }

        Solution solution = null;
        // Only a HashCode, DecisionState or Solution option yields a solution. Any other type
        // leaves it null, and the check below then fails.
        if (startOption instanceof HashCode) {
            solution = findResource(RiseResources.SOLN_SERVICE).getSolution((HashCode) startOption);
        }

        if (startOption instanceof DecisionState) {
            // A DecisionState is built into a new solution, which is added to the solution
            // service.
            solution = findResource(RiseResources.SOLN_SERVICE).buildAndAdd((DecisionState) startOption);
        }

        if (startOption instanceof Solution) {
            solution = (Solution) startOption;
        }

        Preconditions.checkNotNull(solution, "can't locate start solution with: %s", startOption);
        Preconditions.checkNotNull(solution.getHashCode(), "starting solution must have hash code %s", solution);
        return solution;
    }
}
