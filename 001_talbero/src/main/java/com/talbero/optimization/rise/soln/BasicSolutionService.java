/*
 * Solution service that evaluates decision states into solutions and keeps a concurrent map from
 * hash code to solution, shared by callers. build evaluates without storing. buildAndAdd returns
 * the stored solution for a hash if there is one; otherwise it evaluates and inserts. If another
 * thread inserted the same hash first, it returns that thread's solution instead. Results builders
 * come from the problem setup resource, and createResultsBuilder also gives each one a fresh local
 * state and results.
 */
package com.talbero.optimization.rise.soln;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.hash.HashCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class BasicSolutionService extends AbstractAppComponent implements SolutionService
{

  /**
   * ConcurrentHashMap rejects null keys, so putIfAbsent on a solution whose hash is null throws
   * NullPointerException. Subclasses in this package read this map directly.
   */
  final Map<HashCode, Solution> _map = new ConcurrentHashMap<>();

  @Override
  public <T extends ResultsBuilder> T createResultsBuilder()
  {
    ResultsBuilder builder = innerCreateResultsBuilder();
    Results results = builder.createNewResults();
    DecisionState state = findResource(RiseResources.DV_SERVICE).createNewState();
    builder.setLocal(state, results);
    // This is an unchecked cast: if the caller's T does not match the builder's type, the
    // ClassCastException appears at the caller.
    return (T) builder;
  }

  @Override
  public Solution build(final DecisionState inState)
  {
    Preconditions.checkNotNull(inState);
    return buildNewSolution(inState);
  }

  @Override
  public Solution buildAndAdd(final DecisionState inState)
  {
    Preconditions.checkNotNull(inState);
    Preconditions.checkArgument(inState.getHashCode() != null, "decision state must contain hash code");
    // Looking up first avoids evaluating results for a state that is already stored.
    Solution s = getSolution(inState.getHashCode());
    if(s == null)
    {
      s = buildNewSolution(inState);
      // Losing here means another thread stored the same hash between the get and the put. Our
      // copy is dropped so all callers share the stored instance.
      if(!putIfAbsent(s))
      {
        s = getSolution(s.getHashCode());
      }
    }
    return s;
  }

  protected Solution buildNewSolution(final DecisionState inState)
  {
    // A new builder is made for each call, so concurrent build calls share no builder.
    ResultsBuilder b = innerCreateResultsBuilder();
    Results r = b.createNewResults();
    b.setLocal(inState, r);
    b.build();

    // The solution wraps inState itself, not a copy of it.
    return new BasicSolution(inState, r);
  }

  protected ResultsBuilder innerCreateResultsBuilder()
  {
    return findResource(RiseResources.PROBLEM_SETUP).createResultsBuilder();
  }

  @Override
  public Solution getSolution(final HashCode inKey)
  {
    return _map.get(inKey);
  }

  @Override
  public Stream<Solution> getSolutions()
  {
    return _map.values().stream();
  }

  @Override
  public int size()
  {
    return _map.size();
  }

  @Override
  public boolean contains(final HashCode inKey)
  {
    return _map.containsKey(inKey);
  }

  @Override
  public boolean putIfAbsent(final Solution inSolution)
  {
    return _map.putIfAbsent(inSolution.getHashCode(), inSolution) == null;
  }

}
