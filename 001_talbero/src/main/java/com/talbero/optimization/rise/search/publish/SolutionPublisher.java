package com.talbero.optimization.rise.search.publish;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.soln.Solution;

/**
 * Makes a found solution known: scores it and keeps it with the services that track results.
 */
public interface SolutionPublisher {

  /**
   * @return the score of the published solution
   */
  ObjectiveScore publish(Solution inSolution);
}
