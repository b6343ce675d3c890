/*
 * Chooses neighborhoods from a queue whose contents depend on whether the accepted solution is
 * feasible. While it is infeasible, each iteration discards the queue and leaves a single random
 * small add neighborhood, so the search keeps adding. While it is feasible, an improving full
 * remove is requeued at the front, and an empty queue is refilled with 7 to 14 random small adds
 * and a full remove. Small neighborhoods come from roulette lists that repeat earlier groups more
 * often.
 */
package com.talbero.optimization.riseexamples.scp.nbhd;

import com.carrotsearch.hppc.XorShift128P;
import com.google.common.collect.Lists;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetRemoveNbhd;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.nbhd.strategy.AbstractNbhdStrategy;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.SearchCounters;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemSetup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue based strategy: while infeasible, a single random small add nbhd is queued; otherwise the
 * queue is refilled with 7 to 14 random small add nbhds followed by a full remove.
 */
public class ScpSmallNbhdStrategy4 extends AbstractNbhdStrategy {
    protected final XorShift128P _random = new XorShift128P();
    protected final LinkedList<Nbhd> _queue = Lists.newLinkedList();
    protected SearchCounters _counters;

    protected List<Nbhd> _smallAddNbhds;
    protected List<Nbhd> _smallFlipNbhds;
    protected List<Nbhd> _smallAddNbhdsRoulette;
    protected List<Nbhd> _smallFlipNbhdsRoulette;
    protected Nbhd _fullAddNbhd;
    protected Nbhd _fullRemoveNbhd;
    protected Nbhd _fullNbhd;

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);
        _fullAddNbhd = _nbhdStructure.filterByNameUnique("allAdds");
        _fullRemoveNbhd = _nbhdStructure.filterByClassMatchingUnique(BitSetRemoveNbhd.class);
        _fullNbhd = _nbhdStructure.filterByNameUnique("allFlips");
        _smallAddNbhds = Lists.newArrayList(_nbhdStructure.filterByNameStartsWith("add"));
        _smallFlipNbhds = Lists.newArrayList(_nbhdStructure.filterByNameStartsWith("flip"));
        _smallAddNbhdsRoulette = setupRoulette(_smallAddNbhds);
        _smallFlipNbhdsRoulette = setupRoulette(_smallFlipNbhds);
        _counters = findResource(SearchResources.SEARCH_COUNTERS);
    }

    // Earlier groups get more copies, so they are drawn more often.
    List<Nbhd> setupRoulette(List<Nbhd> inNbhds) {
        // Five groups of 2 give 2*5+2*4+2*3+2*2+2*1 = 30 entries, three times the 10 inputs, which
        // is the capacity reserved here.
        List<Nbhd> roulette = new ArrayList<>(inNbhds.size() * 3);
        int groupNumber = 5;
        for (List<Nbhd> group : ScpProblemSetup.evenlySizedLists(inNbhds, 5)) {
            for (int i = 0; i < groupNumber; i++) roulette.addAll(group);
            groupNumber--;
        }
        return roulette;
    }

    @Override
    public Nbhd nextNbhd(Solution inSolution) {
        while (!_queue.isEmpty()) {
            Nbhd n = _queue.removeFirst();
            if (n.isProductive(inSolution)) {
                return n;
            }
        }
        // If the single queued add is unproductive in an infeasible state, the full remove is
        // returned instead.
        return _fullRemoveNbhd;
    }

    Nbhd randomAddNbhd() {
        // Each roulette entry is equally likely, so a neighborhood's chance equals its copy count
        // over the list size.
        return _smallAddNbhdsRoulette.get(_random.nextInt(_smallAddNbhdsRoulette.size()));
    }

    Nbhd randomFlipNbhd() {
        return _smallFlipNbhdsRoulette.get(_random.nextInt(_smallFlipNbhdsRoulette.size()));
    }


    @Override
    public void afterIteration(IterationRecord inRecord) {
        if (inRecord.getAcceptedScore().isFeasible()) {
            if (inRecord.getNbhd() == _fullRemoveNbhd && inRecord.isImprovement()) {
                _queue.addFirst(_fullRemoveNbhd);
                return;
            }
            if (_queue.isEmpty()) {
                reloadQueue(inRecord);
            }
            return;
        }
        // infeasible
        _queue.clear();
        // The queue is cleared first, so after an infeasible iteration it holds exactly this one
        // entry.
        _queue.addFirst(randomAddNbhd());
    }

    protected void reloadQueue(IterationRecord inRecord) {
        // nextInt(8) yields 0..7, giving 7 to 14 adds whatever the record says; this method does
        // not read it.
        int cellsToAdd = 7 + _random.nextInt(8);
        int maxRandom = _smallAddNbhdsRoulette.size();
        for (int i = 0; i < cellsToAdd; i++) {
            _queue.add(_smallAddNbhdsRoulette.get(_random.nextInt(maxRandom)));
        }
        _queue.add(_fullRemoveNbhd);
    }
}
