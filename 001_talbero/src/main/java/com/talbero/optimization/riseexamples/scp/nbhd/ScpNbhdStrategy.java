/*
 * Picks the next neighborhood from a reaction queue, and falls back to the full flip neighborhood
 * when the queue is empty or holds nothing productive. After each iteration a counter of
 * iterations without a new top score grows. Once the counter passes 500 with the queue empty,
 * escape queues a burst of full-add neighborhoods. Any new top score clears both the queue and the
 * counter.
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

import java.util.Collections;
import java.util.LinkedList;

public class ScpNbhdStrategy extends AbstractNbhdStrategy {
    protected final XorShift128P _random = new XorShift128P();
    /**
     * Queued neighborhoods, taken from the front by nextNbhd; only escape fills it, and a new top
     * score empties it.
     */
    protected final LinkedList<Nbhd> _reaction = Lists.newLinkedList();

    protected Nbhd _addNbhd;
    protected Nbhd _removeNbhd;
    protected Nbhd _fullNbhd;
    protected SearchCounters _counters;
    /**
     * Iterations since the last new top score or the last escape; escape needs it above 500.
     */
    int _reactionCounter;

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);
        _addNbhd = _nbhdStructure.filterByNameUnique("allAdds");
        _removeNbhd = _nbhdStructure.filterByClassMatchingUnique(BitSetRemoveNbhd.class);
        _fullNbhd = _nbhdStructure.filterByNameUnique("allFlips");
        _counters = findResource(SearchResources.SEARCH_COUNTERS);
    }

    @Override
    public Nbhd nextNbhd(Solution inSolution) {
        // Entries that are not productive for the solution are dropped rather than put back, so
        // one call can drain the whole queue.
        while (!_reaction.isEmpty()) {
            Nbhd n = _reaction.removeFirst();
            if (n.isProductive(inSolution)) {
                return n;
            }
        }
        return _fullNbhd;
    }

    @Override
    public void afterIteration(IterationRecord inRecord) {
        // This check comes first and excludes new top scores, so a new top score always reaches
        // the reset below. Because the counter is reset here, at least 501 further non-improving
        // iterations must pass, and the queue must drain, before the next escape.
        if (_reaction.isEmpty() && _reactionCounter > 500 && !inRecord.isNewTopScore()) {
            _reactionCounter = 0;
            escape(inRecord);
            return;
        }
        if (inRecord.isNewTopScore()) {
            _reaction.clear();
            _reactionCounter = 0;
            return;
        }
        _reactionCounter++;
    }

    protected void escape(IterationRecord inRecord) {
        int cellCount = ((ScpResults)inRecord.getAcceptedSolution().getResults()).getCellCount();
        // Example: 55 cells gives nextInt(5) in 0..4, so r is 2..6 and 16..48 full adds are
        // queued. Fewer than 10 cells give nextInt(1), so r is 2.
        int r = _random.nextInt(Math.max(1, cellCount/10)) + 2;
        _reaction.addAll(Collections.nCopies(r * 8 , _addNbhd));
    }
}
