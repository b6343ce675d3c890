package com.talbero.optimization.rise.soln;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.List;

public interface RandomSolutionGenerator
{

  /**
   * Key used to look up the generator as a resource.
   */
  TypedKey<RandomSolutionGenerator> KEY = TypedKey.forClass(RandomSolutionGenerator.class);

  /**
   * Create a list of distinct solutions of at least inHowMany size.
   *
   * @param inHowMany count
   * @return a list of distinct Solutions
   */
  List<Solution> createUniqueSolutions(int inHowMany);

  /**
   * Create a list of distinct DecisionStates of at least inHowMany size.
   *
   * @param inHowMany count
   * @return a list of distinct DecisionStates
   */
  List<DecisionState> createUniqueDecisionStates(int inHowMany);

  /**
   * Each call builds from a new random state. Repeated calls can give equal states.
   */
  Solution createRandomSolution();

  DecisionState createRandomDecisionState();

}
