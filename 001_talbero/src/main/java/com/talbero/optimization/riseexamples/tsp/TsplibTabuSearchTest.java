/*
 * Runs a tabu search over a TSPLIB tour problem through the shell's search service. submitSearch
 * builds the command and returns its future without waiting for the tabu search. Building the
 * command first runs a separate heuristic search with TspGraspHeuristic and blocks until its best
 * solution is ready as the start. The tabu command then carries TspNbhdStrategy2, a
 * StaticTabuStrategy, a NewHighScoreLogger and a stop condition built from the iteration, time and
 * target-value fields.
 */
package com.talbero.optimization.riseexamples.tsp;

import com.google.common.base.Throwables;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.SearchCounters;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchFuture;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.rise.search.iteration.NewHighScoreLogger;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.tabu.StaticTabuStrategy;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.tsp.dv.TspNbhdStrategy2;
import com.talbero.optimization.riseexamples.tsp.heuristic.TspGraspHeuristic;

import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;

public class TsplibTabuSearchTest extends BaseTsplibTest {

    @Override
    protected SearchFuture submitSearch(RiseTestShell inShell, Objective inObjective) {
        return inShell.getSearchService().execute(createTabuSearchCommand(inShell, inObjective));
    }

    private SearchCommand createTabuSearchCommand(RiseTestShell inShell, Objective inObjective) {

        // The heuristic search runs to completion here, so the caller of submitSearch waits for it
        // before the tabu search is even submitted.
        Solution start = createInitialSolution(inShell);
        StopCondition stop = createStopCondition(inObjective);

        SearchCommand command = new BasicSearchCommand("tabu search", inObjective.getObjectiveName())
                .withStartOption(start)
                .withStopCondition(stop);

        command.putValue(SearchResources.NBHD_STRATEGY, new TspNbhdStrategy2());
        command.putValue(SearchResources.TABU_STRATEGY, new StaticTabuStrategy());

        command.putValue(TypedKey.forClass(NewHighScoreLogger.class), new NewHighScoreLogger());

        return command;
    }

    private Solution createInitialSolution(RiseTestShell inShell) {
        SearchCommand command = new BasicSearchCommand("heuristic search", getObjective(inShell).getObjectiveName());
        command.putSupplier(HeuristicAlgorithm.KEY, TspGraspHeuristic::new);

        try {
            // get() blocks this thread until the heuristic search has finished and its result is
            // available.
            SearchResult result = inShell.getSearchService().execute(command).get();
            return result.getBestSolution();
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which is cleared once the exception is thrown, before
            // wrapping the exception unchecked, so callers can still see the interruption.
            Thread.currentThread().interrupt();
            throw Throwables.propagate(e);
        } catch (ExecutionException e) {
            throw Throwables.propagate(e);
        }
    }

    protected StopCondition createStopCondition(Objective inObjective) {
        // Copying the fields into locals fixes the limits when the condition is built; later
        // changes to the fields do not reach the lambda.
        final long maxIterations = _maxIterations;
        final long maxMilliseconds = _maxMilliseconds;
        // The comparisons are strict: with a limit of 1000 iterations the predicate first holds at
        // an iteration count of 1001.
        Predicate<SearchCounters> p = c -> (c.getIterationCount() > maxIterations)
                || (c.getRuntimeMillis() > maxMilliseconds);
        return new ObjectiveValueStopCondition(inObjective, p, _targetValue);
    }
}
