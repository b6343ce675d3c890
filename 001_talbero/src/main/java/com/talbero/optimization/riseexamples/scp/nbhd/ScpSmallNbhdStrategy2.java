/*
 * Runs the search from a queue that afterIteration refills whenever it runs dry. Each refill is
 * two full adds, then one random small add neighborhood per cell of the accepted solution, then a
 * full remove. Small adds are drawn from a roulette list that repeats earlier groups more often.
 * nextNbhd only consumes the queue and falls back to the full remove, so the first call, before
 * any refill, returns the full remove.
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * See ScpSmallNbhdStrategy.
 *
 * The queue is refilled with two full adds, one randomly chosen small add nbhd per selected cell,
 * and a full remove.
 */
public class ScpSmallNbhdStrategy2 extends AbstractNbhdStrategy {
    protected final XorShift128P _random = new XorShift128P();
    protected final LinkedList<Nbhd> _queue = Lists.newLinkedList();
    protected SearchCounters _counters;
    protected int _reactionCounter;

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
        // If the split yields five groups of 4 neighborhoods (20 in all), the roulette holds
        // 5*4+4*4+3*4+2*4+1*4 = 60 entries, three times the input, matching this capacity.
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
        // Reached when the queue is empty or all its remaining entries were unproductive; those
        // entries are discarded.
        return _fullRemoveNbhd;
    }

    protected void reloadQueue(IterationRecord inRecord) {
        int cellsToAdd = getSelectedCellCount(inRecord);
        int maxRandom = _smallAddNbhdsRoulette.size();
        _queue.add(_fullAddNbhd);
        _queue.add(_fullAddNbhd);
        // There is one draw per cell of the accepted solution. With 12 cells the queue gets 2 full
        // adds, 12 small adds and a full remove, 15 entries.
        for (int i = 0; i < cellsToAdd; i++) {
            _queue.add(_smallAddNbhdsRoulette.get(_random.nextInt(maxRandom)));
        }
        _queue.add(_fullRemoveNbhd);
    }

    protected boolean isTimeToReact() {
        return _queue.isEmpty() && _reactionCounter > 500;
    }

    @Override
    public void afterIteration(IterationRecord inRecord) {
        // This runs before the empty check, so a queue emptied by an improving remove gets only
        // that remove back. It is refilled once that remove has been used.
        if (inRecord.getNbhd() == _fullRemoveNbhd && inRecord.isImprovement()) {
            _queue.addFirst(_fullRemoveNbhd);
        }
        if (_queue.isEmpty()) {
            reloadQueue(inRecord);
        }
    }

    protected void escape(IterationRecord inRecord) {
        int cellCount = getSelectedCellCount(inRecord);
        // With 25 cells nextInt(2) gives r of 2 or 3 full adds, followed by the full remove.
        int r = _random.nextInt(cellCount/10) + 2;
        _queue.clear();
        _queue.addAll(Collections.nCopies(r, _fullAddNbhd));
        _queue.add(_fullRemoveNbhd);
    }

    protected int getSelectedCellCount(IterationRecord inRecord) {
        return ((ScpResults)inRecord.getAcceptedSolution().getResults()).getCellCount();
    }
}
