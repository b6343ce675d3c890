/*
 * Runs each search engine the shell loads on a small TSP and checks the best route through
 * assertVisitsEveryCity, which requires every city exactly once. Each test builds a shell from
 * TspTestFactory and a BasicSearchCommand naming an engine and an objective. It adds a start
 * state, a stop condition, a strategy supplier or a listener under typed keys before
 * shell.execute. The six-city test also checks that the optimum length is reached. StopAfter shows
 * a listener ending a search through the STOP_CONDITION resource it finds at run time.
 */
package com.talbero.optimization.rise.search;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.sequence.IntSequence;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.rise.search.iteration.IterationListener;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.search.iteration.NewHighScorePublisher;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;
import com.talbero.optimization.rise.nbhd.strategy.NbhdStrategy;
import com.talbero.optimization.riseexamples.tsp.dv.TspNbhdStrategy;
import com.talbero.optimization.riseexamples.tsp.dv.TspNbhdStrategy2;
import com.talbero.optimization.riseexamples.tsp.heuristic.TspGraspHeuristic;
import com.talbero.optimization.riseexamples.tsp.problem.FullMatrixTspProblemData;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import org.junit.Assert;
import org.junit.Test;

/**
 * Each search engine the shell loads runs a command on the small random TSP and returns a best
 * solution whose route visits every city.
 */
public class TspSearchJobsTest extends BaseRiseTest {

    @Test
    public void testHeuristicSearch() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SearchCommand command = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE);
        // Unlike the other commands, no start option is set; the GRASP heuristic is registered as
        // a supplier under HeuristicAlgorithm.KEY.
        command.putSupplier(HeuristicAlgorithm.KEY, TspGraspHeuristic::new);
        assertVisitsEveryCity(shell, shell.execute(command));
    }

    @Test
    public void testTabuSearch() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SearchCommand command = new BasicSearchCommand("tabu search", TSP_TWO_VALUE_OBJECTIVE)
            .withStartOption(shell.createRandomDecisionState())
            .withStopCondition(StopCondition.when(c -> c.getIterationCount() >= 300));
        // Registers a supplier of the strategy under NBHD_STRATEGY rather than an instance of it.
        command.putSupplier(SearchResources.NBHD_STRATEGY, TspNbhdStrategy2::new);
        SearchResult result = shell.execute(command);
        assertVisitsEveryCity(shell, result);
        // Exactly 300: the stop condition must end the search when the count reaches 300, with no
        // iteration after it.
        Assert.assertEquals(300, result.getCounters().getIterationCount());
    }

    /**
     * A tour of fewer than 8 cities: the strategies' escape bursts still run. The cities stand on
     * a hexagon of side 50, so the shortest tour is its perimeter, 300.
     */
    @Test
    public void testTabuSearchSixCities() {
        // ringDistance[k] is the distance between cities k steps apart on a hexagon of side 50:
        // one step is a side, 50; two steps is 50 times the square root of 3, about 86.6, rounded
        // to 87; three steps is the diameter, 100.
        int[] ringDistance = {0, 50, 87, 100, 87, 50};
        int[][] distance = new int[6][6];
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                // (j - i + 6) % 6 counts the steps from i to j and stays non-negative. For
                // example, i=4 and j=1 give (1-4+6)%6 = 3, so the distance is 100. The matrix is
                // symmetric because ringDistance[k] equals ringDistance[6-k].
                distance[i][j] = ringDistance[(j - i + 6) % 6];
            }
        }
        // The same six-city check runs once per strategy, each on its own shell and start state.
        for (Supplier<NbhdStrategy> strategy : List.<Supplier<NbhdStrategy>>of(TspNbhdStrategy2::new,
                TspNbhdStrategy::new)) {
            RiseTestShell shell = TspTestFactory.createTestShell(new FullMatrixTspProblemData(6, distance));
            SearchCommand command = new BasicSearchCommand("tabu search", TSP_TWO_VALUE_OBJECTIVE)
                .withStartOption(shell.createRandomDecisionState())
                .withStopCondition(StopCondition.when(c -> c.getIterationCount() >= 300));
            command.putSupplier(SearchResources.NBHD_STRATEGY, strategy);
            SearchResult result = shell.execute(command);
            assertVisitsEveryCity(shell, result);
            int[] route = ((IntSequence) result.getBestSolution().getDecisionState().get(0)).getSequence();
            int length = 0;
            // The (i + 1) % 6 index adds the closing edge from route[5] back to route[0]. Every
            // edge is at least 50, so six edges total at least 300. Only the perimeter order, with
            // all six edges of 50, reaches 300.
            for (int i = 0; i < 6; i++) {
                length += distance[route[i]][route[(i + 1) % 6]];
            }
            Assert.assertEquals(300, length);
        }
    }

    /**
     * The default strategy cycles remove, insert, then shift: from a route of the first city and
     * one more, the shift comes at a route of two cities, where no shift is possible.
     */
    @Test
    public void testTabuSearchFromTwoCityRoute() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        DecisionState start = shell.createRandomDecisionState();
        IntSequence route = start.get(0);
        // Removes the last position until two cities remain, so the first city of the random route
        // is kept.
        while (route.getLength() > 2) {
            route.remove(route.getLength() - 1);
        }
        // Recomputes the hash after trimming so it describes the two-city route, since scores are
        // keyed by hash code.
        shell.getDecisionVariableService().createHasher().assignHash(start);
        SearchCommand command = new BasicSearchCommand("tabu search", TSP_TWO_VALUE_OBJECTIVE)
            .withStartOption(start)
            .withStopCondition(StopCondition.when(c -> c.getIterationCount() >= 30));
        // Reaching all 30 iterations shows the search runs on past the step where a shift has no
        // move.
        Assert.assertEquals(30, shell.execute(command).getCounters().getIterationCount());
    }

    /**
     * Without a stop condition on the command the engine's default applies; it never stops by
     * itself, so a listener stops it through the STOP_CONDITION resource.
     */
    @Test
    public void testTabuSearchDefaultStopCondition() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SearchCommand command = new BasicSearchCommand("tabu search", TSP_TWO_VALUE_OBJECTIVE)
            .withStartOption(shell.createRandomDecisionState())
            .with(TypedKey.forClass(StopAfter.class), new StopAfter(300));
        command.putSupplier(SearchResources.NBHD_STRATEGY, TspNbhdStrategy2::new);
        SearchResult result = shell.execute(command);
        assertVisitsEveryCity(shell, result);
        // A prefix match on REASON shows the search ended through StopAfter's flag.
        Assert.assertTrue(result.getStopCondition().getStopReason().startsWith(StopAfter.REASON));
    }

    @Test
    public void testSimulatedAnnealing() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SearchCommand command = new BasicSearchCommand("simulated annealing", TSP_SINGLE_VALUE_OBJECTIVE)
            .withStartOption(shell.createRandomDecisionState())
            .withStopCondition(StopCondition.when(c -> c.getIterationCount() >= 3000));
        assertVisitsEveryCity(shell, shell.execute(command));
    }

    /**
     * A publisher of new high scores on the command: each new best is published as the annealing
     * accepts it, and the search ends with its best published.
     */
    @Test
    public void testSimulatedAnnealingWithPublisher() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SearchCommand command = new BasicSearchCommand("simulated annealing", TSP_SINGLE_VALUE_OBJECTIVE)
            .withStartOption(shell.createRandomDecisionState())
            .withStopCondition(StopCondition.when(c -> c.getIterationCount() >= 3000))
            .with(TypedKey.forClass(NewHighScorePublisher.class), new NewHighScorePublisher());
        SearchResult result = shell.execute(command);
        assertVisitsEveryCity(shell, result);
        // The published solution is looked up by the result's hash code; deepEquals compares the
        // decision variables' values.
        Solution published = shell.getSolutionService().getSolution(result.getBestSolution().getHashCode());
        Assert.assertTrue(published.getDecisionState().deepEquals(result.getBestSolution().getDecisionState()));
        // A delta of 0.0 requires the objective's top score to equal the result's best score
        // exactly.
        Assert.assertEquals(result.getBestScore().getScore(),
            shell.getObjective(TSP_SINGLE_VALUE_OBJECTIVE).getTopScore().getScore(), 0.0);
    }

    private static void assertVisitsEveryCity(RiseTestShell inShell, SearchResult inResult) {
        int cityCount = inShell.<TspProblemData>getProblemData().getCityCount();
        IntSequence route = (IntSequence) inResult.getBestSolution().getDecisionState().get(0);
        // The route must hold as many entries as there are cities.
        Assert.assertEquals(cityCount, route.getLength());
        // Counting distinct values among the first cityCount entries rules out repeats. With
        // values drawn from 0..n-1, n distinct entries mean each city appears once.
        Assert.assertEquals(cityCount, IntStream.of(route.getSequence()).limit(cityCount).distinct().count());
    }

    /**
     * Sets the stop flag of the search's stop condition after the given number of iterations.
     */
    static class StopAfter extends AbstractAppComponent implements IterationListener {
        /**
         * This text is what testTabuSearchDefaultStopCondition matches as a prefix of the stop
         * reason.
         */
        static final String REASON = "stopped by test listener";
        final int _iterations;

        StopAfter(int inIterations) {
            _iterations = inIterations;
        }

        @Override
        public void afterIteration(IterationRecord inRecord) {
            // The test is >= rather than ==, so the flag is set again on any iteration that runs
            // after the limit.
            if (inRecord.getIterationNumber() >= _iterations) {
                // Looks up the stop condition of the running search and flags it with REASON,
                // which the result later reports as its stop reason.
                findResource(SearchResources.STOP_CONDITION).setStopFlag(REASON);
            }
        }
    }
}
