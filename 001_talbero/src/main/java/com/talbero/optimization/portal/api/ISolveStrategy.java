package com.talbero.optimization.portal.api;

import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;

/**
 * The returned event must be non-null and an instance of the problem type solution class.
 */
public interface ISolveStrategy extends IOptimizationComponent {

  /**
   * Solve the problem by this strategy
   *
   * @return the status completion event
   */
  ISolveCompletionEvent executeStrategy();

}
