/*
 * Base random solution generator. Subclasses supply createRandomDecisionState, and this class
 * evaluates those states into solutions and collects distinct ones. Each thread lazily gets its
 * own results builder from the solution service on its first get after initSub has run. The
 * unique-collection methods key candidates by hash code, keep insertion order, and give up after
 * too many duplicates.
 */
package com.talbero.optimization.rise.soln;

import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.DecisionVariableService;
import com.talbero.optimization.rise.dv.hash.HashCode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSolutionGenerator extends AbstractAppComponent implements RandomSolutionGenerator
{

  /**
   * Each thread gets its own results builder. This enables multithreading without
   * requiring any locking on a shared results builder.
   */
  protected ThreadLocal<ResultsBuilder> _resultsBuilder;

  @Override
  protected void initSub(final AppContext inContext)
  {
    // initSub must run before createRandomSolution, or _resultsBuilder is null. The supplier runs
    // once per thread, on that thread's first get.
    _resultsBuilder = ThreadLocal.withInitial(() -> findResource(RiseResources.SOLN_SERVICE).createResultsBuilder());
  }

  @Override
  public Solution createRandomSolution()
  {
    DecisionState state = createRandomDecisionState();

    ResultsBuilder b = _resultsBuilder.get();
    // Each call gets a new Results, so the per-thread builder is reused but returned solutions
    // never share results.
    Results r = b.createNewResults();
    b.buildResults(state, r);

    return new BasicSolution(state, r);
  }

  @Override
  public List<Solution> createUniqueSolutions(final int inHowMany)
  {
    // Duplicates are detected by hash code, and the LinkedHashMap keeps the returned list in
    // generation order. A negative inHowMany makes this constructor throw
    // IllegalArgumentException.
    Map<HashCode, Solution> map = new LinkedHashMap<>(inHowMany);
    int fails = 0;
    // Duplicates allowed are inHowMany / 2 before giving up: for 10, the loop keeps going while
    // fails is at most 5 and quits on the sixth duplicate. For 1, no duplicate is tolerated, and
    // for 0 the loop never runs.
    while(map.size() < inHowMany && fails <= inHowMany / 2)
    {
      Solution s = createRandomSolution();
      if(map.putIfAbsent(s.getHashCode(), s) != null)
        fails++;
    }

    // Reached only when the duplicate budget ran out before enough distinct entries were found.
    if(map.size() < inHowMany)
      throw new IllegalStateException("cannot create " + inHowMany + " unique solutions");

    return new ArrayList<>(map.values());
  }

  @Override
  public List<DecisionState> createUniqueDecisionStates(final int inHowMany)
  {
    // This mirrors createUniqueSolutions, but the states are never evaluated into results.
    Map<HashCode, DecisionState> map = new LinkedHashMap<>(inHowMany);
    int fails = 0;
    while(map.size() < inHowMany && fails <= inHowMany / 2)
    {
      DecisionState s = createRandomDecisionState();
      if(map.putIfAbsent(s.getHashCode(), s) != null)
        fails++;
    }

    if(map.size() < inHowMany)
      throw new IllegalStateException("cannot create " + inHowMany + " unique decision states");

    return new ArrayList<>(map.values());
  }

  /*
   Helpful methods for subclasses
   */

  protected DecisionVariableService getDvService()
  {
    return findResource(RiseResources.DV_SERVICE);
  }

}
