/*
 * Feeds neighborhoods from a queue that is refilled with random small flip neighborhoods biased
 * toward the earlier ones, then a full remove and some full flips. _reactionCounter rises by one
 * per iteration without a new top score, and by 100 more for each already-visited solution. Once
 * it passes 500 with the queue drained, escape replaces the queue with full adds and one full
 * remove. An improving full remove goes back to the front.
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
import com.talbero.optimization.riseexamples.scp.soln.ScpResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A queue based strategy -- the queue is refilled with weighted small flip nbhds, a full remove
 * and some full flips.
 */
public class ScpSmallNbhdStrategy extends AbstractNbhdStrategy {
    protected final XorShift128P _random = new XorShift128P();
    protected final LinkedList<Nbhd> _queue = Lists.newLinkedList();
    protected SearchCounters _counters;
    protected int _reactionCounter;

    protected List<Nbhd> _smallNbhds;
    protected List<Nbhd> _weightedSmallNbhds;
    protected Nbhd _fullAddNbhd;
    protected Nbhd _fullRemoveNbhd;
    protected Nbhd _fullNbhd;

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);
        _fullAddNbhd = _nbhdStructure.filterByNameUnique("allAdds");
        _fullRemoveNbhd = _nbhdStructure.filterByClassMatchingUnique(BitSetRemoveNbhd.class);
        _fullNbhd = _nbhdStructure.filterByNameUnique("allFlips");
        _smallNbhds = Lists.newArrayList(_nbhdStructure.filterByNameStartsWith("flip"));
        _weightedSmallNbhds = new ArrayList<>();
        int n = _smallNbhds.size();
        for (int i = 0; i < n; i++) {
            // Flip i gets n - i copies. With 4 flip neighborhoods the list holds 4+3+2+1 = 10
            // entries, so the first is drawn 4/10 of the time and the last 1/10.
            _weightedSmallNbhds.addAll(Collections.nCopies(n - i, _smallNbhds.get(i)));
        }
        _counters = findResource(SearchResources.SEARCH_COUNTERS);
    }

    @Override
    public Nbhd nextNbhd(Solution inSolution) {
        // The queue is refilled before use. If every entry proves unproductive, the full flip is
        // returned and the now-empty queue is refilled on the next call.
        if (_queue.isEmpty()) reloadQueue();
        while (!_queue.isEmpty()) {
            Nbhd n = _queue.removeFirst();
            if (n.isProductive(inSolution)) {
                return n;
            }
        }
        return _fullNbhd;
    }

    protected void reloadQueue() {
        reload1();
        _queue.add(_fullRemoveNbhd);
        // With 8 small flip neighborhoods one reload queues 32 random picks, one full remove and
        // 8/4 = 2 full flips, 35 entries in all.
        _queue.addAll(Collections.nCopies(_smallNbhds.size()/4, _fullNbhd));
    }

    protected void reload1() {
        int maxIndex = _weightedSmallNbhds.size();
        int iMax = _smallNbhds.size()*4;
        for (int i=0;i<iMax;i++) {
            _queue.add(_weightedSmallNbhds.get(_random.nextInt(maxIndex)));
        }
    }

    protected boolean isTimeToReact() {
        return _queue.isEmpty() && _reactionCounter > 500;
    }

    @Override
    public void afterIteration(IterationRecord inRecord) {
        if (inRecord.isAlreadyVisited()) {
            _reactionCounter += 100;
        }
        if (inRecord.getNbhd() == _fullRemoveNbhd && inRecord.isImprovement()) {
            // This runs before the escape check, so a requeued remove leaves the queue non-empty
            // and postpones any escape.
            _queue.addFirst(_fullRemoveNbhd);
        }
        if (isTimeToReact() && !inRecord.isNewTopScore()) {
            _reactionCounter = 0;
            escape(inRecord);
            return;
        }
        if (inRecord.isNewTopScore()) {
            _reactionCounter = 0;
            return;
        }
        _reactionCounter++;
    }

    protected void escape(IterationRecord inRecord) {
        int cellCount = getSelectedCellCount(inRecord);
        int r = _random.nextInt(Math.max(1, cellCount/10)) + 2;
        _queue.clear();
        // With 30 cells nextInt(3) gives r of 2..4, so 16..32 full adds come before the single
        // full remove.
        _queue.addAll(Collections.nCopies(r * 8, _fullAddNbhd));
        _queue.add(_fullRemoveNbhd);
    }

    protected int getSelectedCellCount(IterationRecord inRecord) {
        return ((ScpResults)inRecord.getAcceptedSolution().getResults()).getCellCount();
    }
}
