/*
 * Chooses the neighborhood for each search iteration. By default it alternates removal and
 * likely-edge insertion, but whenever the reaction queue holds entries those are served first, in
 * FIFO order. afterIteration fills the queue: a new top score queues the refinement neighborhood.
 * A revisited solution sets a flag that later queues a burst of removals and insertions in one of
 * two random patterns. initSub must run first, as it resolves the three neighborhoods and the city
 * count.
 */
package com.talbero.optimization.riseexamples.tsp.dv;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.nbhd.strategy.AbstractNbhdStrategy;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.SearchCounters;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class TspNbhdStrategy extends AbstractNbhdStrategy {

    protected final Random _random = new Random();
    protected final LinkedList<Nbhd> _reaction = Lists.newLinkedList();
    protected Iterator<Nbhd> _cycle;
    protected Nbhd _removalNbhd;
    protected Nbhd _insertNbhd;
    protected Nbhd _refinementNbhd;
    protected SearchCounters _counters;

    int _seqLength;
    boolean _react;

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);

        _removalNbhd = _nbhdStructure.filterByClassMatchingUnique(TspRemoveNbhd.class);
        _insertNbhd = _nbhdStructure.filterByClassMatchingUnique(TspInsertLikelyEdgeNbhd.class);
        _refinementNbhd = _nbhdStructure.filterByClassMatchingUnique(TspShiftLikelyEdgeNbhd.class);

        // The cycle yields removal, insert, removal, insert, and keeps its place across reaction
        // bursts.
        _cycle = Iterators.cycle(_removalNbhd, _insertNbhd);

        _seqLength = ((TspProblemData) findResource(RiseResources.PROBLEM_DATA)).getCityCount();
        _counters = findResource(SearchResources.SEARCH_COUNTERS);
    }

    @Override
    public Nbhd nextNbhd(Solution inSolution) {

        if (_reaction.isEmpty()) {
            return _cycle.next();
        }

        return _reaction.removeFirst();
    }

    @Override
    public void afterIteration(IterationRecord inRecord) {
        // if previous solution is already visited, throw caution to the wind
        if (inRecord.isAlreadyVisited()) {
            _react = true;
        }

        // get excited about finding a new incumbent
        if (inRecord.isNewTopScore()) {
            _reaction.add(_refinementNbhd);
        }

        // go crazy there's state cycling or something
        if (_react && ((inRecord.getIterationNumber() & 1) == 0) && _reaction.isEmpty()) {
            _react = false;
            if (_random.nextBoolean()) {
                mode1();
            } else {
                mode2();
            }
        }
    }

    protected void mode1() {
        // {R, R, ..., I, I, I}
        int r = _random.nextInt(Math.max(1, _seqLength / 8)) + 2;
        for (int i = 0; i < r; i++) {
            _reaction.add(_removalNbhd);
        }
        for (int i = 0; i < r; i++) {
            _reaction.add(_insertNbhd);
        }
    }

    protected void mode2() {
        // {R, R, I, I, R, R, I, I, ... }
        int r = _random.nextInt(Math.max(1, _seqLength / 8)) + 2;
        // Each round queues four entries, so this mode queues 4r in total.
        for (int i = 0; i < r; i++) {
            _reaction.add(_removalNbhd);
            _reaction.add(_removalNbhd);
            _reaction.add(_insertNbhd);
            _reaction.add(_insertNbhd);
        }
    }

}
