/*
 * Chooses which neighbourhood the set-cover search explores next by keeping a queue of pending
 * neighbourhoods. initSub looks up the full remove neighbourhood by class and the small add and
 * flip neighbourhoods by name prefix, then builds weighted roulette lists from the small ones.
 * After each iteration, afterIteration feeds the queue from the accepted solution's results.
 * nextNbhd takes entries off the front of the queue and falls back to the full remove
 * neighbourhood when none is left. The lists and lookups are built only in initSub, so it has to
 * run before the other methods.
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

public class ScpSmallNbhdStrategy5 extends AbstractNbhdStrategy {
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

   // Splits the neighbourhoods into five groups; earlier groups are repeated more often (5x down to 1x).
   List<Nbhd> setupRoulette(List<Nbhd> inNbhds) {
      final List<Nbhd> roulette = new ArrayList<>(inNbhds.size() * 3);
      int groupNumber = 5;
      for (List<Nbhd> group : ScpProblemSetup.evenlySizedLists(inNbhds, 5)) {
         for (int i = 0; i < groupNumber; i++) {
            roulette.addAll(group);
         }
         --groupNumber;
      }
      return roulette;
   }

   @Override
   public Nbhd nextNbhd(Solution inSolution) {
      while(!_queue.isEmpty()) {
         final Nbhd n = _queue.removeFirst();
         if (n.isProductive(inSolution)) {
            return n;
         }
      }
      return _fullRemoveNbhd;
   }

   /**
    * Picks uniformly from the roulette list, so the repeated early-group entries are drawn more
    * often than the later ones.
    */
   Nbhd randomAddNbhd() {
      return _smallAddNbhdsRoulette.get(_random.nextInt(_smallAddNbhdsRoulette.size()));
   }

   Nbhd randomFlipNbhd() {
      return _smallFlipNbhdsRoulette.get(_random.nextInt(_smallFlipNbhdsRoulette.size()));
   }

   @Override
   public void afterIteration(IterationRecord inRecord) {
      // While a full remove pass ends with a positive marginal cost ratio and a cell stays
      // selected, it is queued again ahead of anything else.
      if (inRecord.getNbhd() == _fullRemoveNbhd && isRatioImprovement(inRecord)
            && getSelectedCellCount(inRecord) > 0) {
         _queue.addFirst(_fullRemoveNbhd);
         return;
      }

      // An infeasible accepted solution gets one random add pushed to the front, ahead of any
      // queued entries, and the method returns before any reload.
      if (!inRecord.getAcceptedScore().isFeasible()) {
         _queue.addFirst(randomAddNbhd());
         return;
      }

      // The queue is refilled only once it is fully drained, so a batch of queued adds always runs
      // to the end before a new batch is drawn.
      if (_queue.isEmpty()) {
         reloadQueue(inRecord);
      }
   }

   protected void reloadQueue(IterationRecord inRecord) {
      final int selectedCells = getSelectedCellCount(inRecord);
      // Example: 45 selected cells gives 45/10=4, so nextInt(4) adds 0..3 and the batch holds 7 to
      // 10 adds; below 20 cells max(1, ...) makes the bound 1, so exactly 7 adds are queued.
      final int cellsToAdd = 7 + _random.nextInt(Math.max(1, selectedCells / 10));
      final int maxRandom = _smallAddNbhdsRoulette.size();
      for (int i = 0; i < cellsToAdd; i++) {
         _queue.add(_smallAddNbhdsRoulette.get(_random.nextInt(maxRandom)));
      }
      // The full remove goes last so it prunes cells only after the whole batch of adds has run;
      // afterIteration may then repeat it.
      _queue.add(_fullRemoveNbhd);
   }

   protected static int getSelectedCellCount(IterationRecord inRecord) {
      // Assumes the accepted solution's results are ScpResults; any other type throws
      // ClassCastException.
      return ((ScpResults)inRecord.getAcceptedSolution().getResults()).getCellCount();
   }


   protected static boolean isRatioImprovement(IterationRecord inRecord) {
      final ScpResults results = (ScpResults)inRecord.getAcceptedSolution().getResults();
      // Strictly greater than zero: a ratio of exactly 0 counts as no improvement, which stops the
      // repeated full remove passes.
      return results.getMarginalCostRatio() > 0;
   }
}
