/*
 * Supplies neighborhoods from a queue that afterIteration refills when it is empty. Each batch
 * holds two full flips, equal numbers of random small add and small flip neighborhoods from
 * weighted roulette lists, and a final full remove. The batch size follows the cell count of the
 * accepted solution. An improving full remove is queued again at the front and the refill is
 * skipped for that iteration. nextNbhd drops unproductive entries and falls back to the full
 * remove.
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
import com.talbero.optimization.riseexamples.scp.soln.ScpResults;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue based strategy: the queue is refilled with two full flips, random small add and flip nbhds
 * (a quarter of the selected cell count each, at least 4), and a full remove.
 */
public class ScpSmallNbhdStrategy3 extends AbstractNbhdStrategy {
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
        // With 10 neighborhoods split into five pairs, the list holds 10+8+6+4+2 = 30 entries. A
        // neighborhood in the first pair is drawn 5/30 of the time, against 1/30 for the last
        // pair.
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
        return _fullRemoveNbhd;
    }

    @Override
    public void afterIteration(IterationRecord inRecord) {
        if (inRecord.getNbhd() == _fullRemoveNbhd && inRecord.isImprovement()) {
            _queue.addFirst(_fullRemoveNbhd);
            // Returning here skips the refill, so the queue holds just this remove until it is
            // taken.
            return;
        }
        if (_queue.isEmpty()) {
            reloadQueue(inRecord);
        }
    }

    protected void reloadQueue(IterationRecord inRecord) {
        // A quarter of the cells, with a minimum of 4. 30 cells give 7, so the batch is 2 + 7 + 7
        // + 1 = 17 entries; 10 cells give 2, raised to 4, for 11 entries.
        int cellsToFlip = Math.max(getSelectedCellCount(inRecord)/4, 4);
        int maxAddRandom = _smallAddNbhdsRoulette.size();
        int maxRandom = _smallFlipNbhdsRoulette.size();
        _queue.add(_fullNbhd);
        _queue.add(_fullNbhd);
        for (int i = 0; i < cellsToFlip; i++) {
            _queue.add(_smallAddNbhdsRoulette.get(_random.nextInt(maxAddRandom)));
        }
        for (int i = 0; i < cellsToFlip; i++) {
            _queue.add(_smallFlipNbhdsRoulette.get(_random.nextInt(maxRandom)));
        }
        _queue.add(_fullRemoveNbhd);
    }

    protected int getSelectedCellCount(IterationRecord inRecord) {
        return ((ScpResults)inRecord.getAcceptedSolution().getResults()).getCellCount();
    }
}
