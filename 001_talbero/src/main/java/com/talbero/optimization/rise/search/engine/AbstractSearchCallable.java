/*
 * Bases a single search run that is handed to an executor as a Callable and yields a SearchResult.
 * Child components that are IterationListeners are collected as they start, and start() then
 * resolves the shared iteration record and search counters from the component resources.
 * Subclasses drive the search loop by calling nextIteration() at the end of each step and build
 * their return value with createSearchResult(). The listener array and both resource fields are
 * only set by start(), so the protected helpers depend on start() having run first.
 */
package com.talbero.optimization.rise.search.engine;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.SearchCounters;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.future.BasicSearchResult;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.iteration.IterationListener;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.soln.Solution;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * This class provides some basic implementations of common methods and fields for {@link Callable}s that represent an
 * individual search.
 */
public abstract class AbstractSearchCallable extends AbstractAppComponent implements Callable<SearchResult> {

    private static final Logger LOGGER = Logger.getLogger(AbstractSearchCallable.class);

    /**
     * Collects listeners reported through childStarted; it is only read when start() builds the
     * array.
     */
    private final List<IterationListener> _pendingListeners;
    private IterationListener[] _listeners;
    protected IterationRecord _iterationRecord;
    protected SearchCounters _counters;

    public AbstractSearchCallable() {
        _pendingListeners = new ArrayList<>(8);
    }

    @Override
    public void childStarted(Object inChild) {
        if (inChild instanceof IterationListener) {
            _pendingListeners.add((IterationListener) inChild);
        }
    }

    @Override
    public void start() {
        super.start();
        _iterationRecord = findResource(SearchResources.ITERATION_RECORD);
        _counters = findResource(SearchResources.SEARCH_COUNTERS);
        // Taken once, so a listener added to _pendingListeners after start is never notified by
        // nextIteration.
        _listeners = _pendingListeners.toArray(new IterationListener[_pendingListeners.size()]);
    }

    /**
     * Only valid before the first nextIteration() call: the check demands that the record still be
     * on iteration 1, where the accepted solution is the starting point.
     */
    protected final Solution getInitialSolution() {
        Preconditions.checkState(_iterationRecord.getIterationNumber() == 1);
        return _iterationRecord.getAcceptedSolution();
    }

    /**
     * Signal to the search that a new iteration should start.
     */
    protected final void nextIteration() {
        // Listeners and counters see the finished iteration before the record moves on, so
        // reordering these steps would make them observe the next, empty iteration instead.
        for (IterationListener i : _listeners) {
            i.afterIteration(_iterationRecord);
        }
        _counters.update(_iterationRecord);
        // starts new iteration in record
        _iterationRecord.nextIteration();
    }

    protected final SearchResult createSearchResult() {
        final StopCondition stopCondition = findResource(SearchResources.STOP_CONDITION);
        // A snapshot is taken so the returned result keeps fixed counts even if the live counters
        // change later.
        final SearchCounters countersCopy = _counters.snapshot();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("terminating search: " + stopCondition);
            LOGGER.debug("counters: " + countersCopy);
            long millis = countersCopy.getRuntimeMillis();
            // Guards the integer division below against a zero divisor for runs under one second.
            // For example, 2500 ms gives millis / 1000 = 2, so 10000 evaluations log as 5000
            // eval/s.
            if (millis >= 1000) {
                LOGGER.debug("eval/s: " + countersCopy.getEvaluationCount() / (millis / 1000));
            }
        }
        final Solution topSolution = findResource(SearchResources.TOP_SCORE_TRACKER).getTopSolution();
        // The top solution's decision state is hashed before it is published and stored in the
        // result.
        findResource(RiseResources.DV_SERVICE).createHasher().assignHash(topSolution.getDecisionState());
        final ObjectiveScore topScore = findResource(SearchResources.PUBLISHER).publish(topSolution);
        return new BasicSearchResult(stopCondition, countersCopy, topScore, topSolution);
    }

}
