package com.talbero.optimization.rise.soln;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;
import com.talbero.optimization.rise.dv.hash.HashCode;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * SolutionService that gets built up and then checked at the end. This class is entirely intended for
 * testing and will dramatically slow performance.
 *
 */
public class CheckedSolutionService extends BasicSolutionService
{

  /**
   * Called once per built solution with the app context.
   */
  protected final Function<AppContext, ResultsBuilder> _builderFactory;

  /**
   * Construct an instance of the checked solution service. This class slows performance and should
   * only be used when testing single-threaded components.
   */
  public CheckedSolutionService()
  {
    this(CheckedResultsBuilder::new);
  }

  /**
   * Construct an instance of SolutionService with a user defined ResultsBuilder class.
   *
   * @param inBuilderFactory
   */
  public CheckedSolutionService(final Function<AppContext, ResultsBuilder> inBuilderFactory)
  {
    _builderFactory = inBuilderFactory;
  }

  @Override
  protected ResultsBuilder innerCreateResultsBuilder()
  {
    // Each call yields a new builder, so checked builders are never shared between solutions.
    return _builderFactory.apply(_appContext);
  }

  @Override
  public void stop()
  {
    // Checks run after the normal stop; a failure throws IllegalStateException.
    super.stop();
    checkReferences();
    checkHashes();
  }

  /**
   * Ensure that all state and hash are all unique.
   */
  protected void checkReferences()
  {
    // Only a marker; the map is used as an identity set.
    Boolean value = Boolean.TRUE;
    // Identity comparison catches one object reused by two solutions, even where equal but
    // distinct objects would pass.
    Map<Object, Object> identityMap = new IdentityHashMap<>();
    for(Solution solution : _map.values())
    {
      Preconditions.checkState(identityMap.put(solution.getHashCode(), value) == null,
          "hashCode appears twice in solution service");
      Preconditions.checkState(identityMap.put(solution.getDecisionState(), value) == null,
          "decisionState appears twice in solution service");
      Preconditions.checkState(identityMap.put(solution.getResults(), value) == null,
          "results appears twice in solution service");
    }
  }

  /**
   * Ensure that the hashCode() of the DecisionState has not changed since it was publish. This method
   * ensures the using objects are following the contract correctly.
   */
  protected void checkHashes()
  {
    DecisionStateHasher hasher = findResource(RiseResources.DV_HASHER);
    for(Map.Entry<HashCode, Solution> e : _map.entrySet())
    {
      Solution solution = e.getValue();
      HashCode current = solution.getHashCode();
      Preconditions.checkState(current != null);
      // Recomputes the hash from the current state. A mismatch means the state was mutated after
      // the solution was published.
      HashCode checked = hasher.calculateHash(solution.getDecisionState());
      Preconditions.checkState(checked.equals(current), "hashCode changed after solution was published");
    }
  }

}
