/*
 * Drives a tabu search loop. start looks up the search command and stop condition. call resets the
 * counters, takes an initial solution and repeatedly asks the neighborhood strategy for a
 * neighborhood and the evaluator for the solution it accepts from that neighborhood. It returns a
 * search result once the stop condition reports a stop or no neighborhood is offered.
 */
package com.talbero.optimization.rise.search.tabu;

import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.nbhd.strategy.NbhdStrategy;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.AbstractSearchCallable;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.evaluation.NbhdEvaluator;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.soln.Solution;

import org.apache.log4j.Logger;

public class TabuSearchCallable extends AbstractSearchCallable {
    private static final Logger LOGGER = Logger.getLogger(TabuSearchCallable.class);

    protected SearchCommand _searchCommand;
    protected StopCondition _stopCondition;

    @Override
    public void start() {
        super.start();
        _searchCommand = findResource(SearchResources.SEARCH_COMMAND);
        _stopCondition = findResource(SearchResources.STOP_CONDITION);
    }

    @Override
    public SearchResult call() throws Exception {
        LOGGER.debug(getClass() + " startSearch() " + findResource(SearchResources.SEARCH_UID));
        _counters.resetCounters();
        Solution solution = getInitialSolution();
        NbhdEvaluator evaluator = findResource(SearchResources.NBHD_EVALUATOR);
        NbhdStrategy nbhdStrategy = findResource(SearchResources.NBHD_STRATEGY);
        // The stop condition is checked against the counters before each iteration, so a condition
        // already met runs no iteration at all.
        while (!_stopCondition.isStopped(_counters)) {
            Nbhd n = nbhdStrategy.nextNbhd(solution);
            if (n == null) {
                // A null neighborhood ends the search by setting the stop flag with a reason
                // naming the strategy class.
                _stopCondition.setStopFlag("no neighborhood is selected (" + nbhdStrategy.getClass().getSimpleName() + ')');
                break;
            }
            // The accepted solution becomes the current one that the strategy sees when choosing
            // the next neighborhood.
            solution = evaluator.evaluate(solution, n);
            nextIteration();
        }
        return createSearchResult();
    }

}
