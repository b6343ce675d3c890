package com.talbero.optimization.rise.search.heuristic;

import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.DecisionVariable;
import com.talbero.optimization.rise.problem.ProblemData;
import com.talbero.optimization.rise.soln.Solution;

public abstract class AbstractHeuristicAlgorithm extends AbstractAppComponent
    implements HeuristicAlgorithm {

  /**
   * Unchecked cast: the caller chooses T, so a wrong type shows up as ClassCastException where the
   * result is used.
   */
  protected final <T extends ProblemData> T getProblemData() {
    return (T) findResource(RiseResources.PROBLEM_DATA);
  }

  /**
   * Creates a solution object from the given state. The solution is added
   * to the collection.
   */
  protected final Solution buildSolution(final DecisionState inState) {
    // The state is hashed first, so it already carries its hash when the solution service builds
    // and stores it.
    assignHash(inState);

    return findResource(RiseResources.SOLN_SERVICE).buildAndAdd(inState);
  }

  /**
   * Assigns hashcode to the decision state. The hashcode is computed
   * & bound to the state.
   */
  protected final void assignHash(final DecisionState inState) {
    // A new hasher is created on every call.
    findResource(RiseResources.DV_SERVICE).createHasher().assignHash(inState);
  }

  protected final DecisionState createDecisionState(final DecisionVariable... inVariables) {
    return findResource(RiseResources.DV_SERVICE).wrap(inVariables);
  }
}
