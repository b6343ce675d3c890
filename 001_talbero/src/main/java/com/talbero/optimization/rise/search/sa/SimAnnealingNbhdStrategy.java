package com.talbero.optimization.rise.search.sa;

import com.google.common.collect.Lists;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.nbhd.RandomNbhd;
import com.talbero.optimization.rise.nbhd.SingleMoveNbhd;
import com.talbero.optimization.rise.nbhd.strategy.AbstractNbhdStrategy;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.soln.Solution;

import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Neighborhood strategy for Simulated Annealing. We assume that any
 * RandomNbhd also extends SingleMoveNbhd, perhaps as a-non-limited
 * moves per candidate. The normal behavior of RandomNbhd is limited
 * to a small number of tests per candidate, and this is incompatible
 * with the search loop in SimAnnealingCallable.
 *
 */
public class SimAnnealingNbhdStrategy extends AbstractNbhdStrategy implements Predicate<Nbhd> {

  final Random _random = new Random();
  List<Nbhd> _nbhds;

  @Override
  protected void initSub(AppContext inContext) {
    super.initSub(inContext);

    // A copy, so filtering does not change _nbhdStructure.
    _nbhds = Lists.newArrayList(_nbhdStructure);
    // test returns true for removal. Only neighborhoods that are both RandomNbhd and
    // SingleMoveNbhd remain, which the cast in SimAnnealingCallable relies on.
    _nbhds.removeIf(this);
  }

  @Override
  public boolean test(Nbhd inNbhd) {
    return !(inNbhd instanceof RandomNbhd)
            || !(inNbhd instanceof SingleMoveNbhd);
  }

  @Override
  public Nbhd nextNbhd(Solution inSolution) {
    // The choice is uniform and ignores the solution. If the list is empty, nextInt(0) throws
    // IllegalArgumentException.
    int index = _random.nextInt(_nbhds.size());
    return _nbhds.get(index);
  }

  @Override
  public void afterIteration(IterationRecord inRecord) { }
}
