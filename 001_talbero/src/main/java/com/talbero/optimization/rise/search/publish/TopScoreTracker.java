package com.talbero.optimization.rise.search.publish;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.soln.Solution;

/**
 * Keeps the best score, and its solution, found by a search.
 */
public interface TopScoreTracker {

  /**
   * Takes the score as the new top score if it is preferred over the current one.
   *
   * @return true if the score became the top score
   */
  boolean isNewTopScore(ObjectiveScore inScore);

  ObjectiveScore getTopScore();

  Solution getTopSolution();

  /**
   * Whether a new top score was found in the current iteration.
   */
  boolean isIterationNewTopScore();
}
