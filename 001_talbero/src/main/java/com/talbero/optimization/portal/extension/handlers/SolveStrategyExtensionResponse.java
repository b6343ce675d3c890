/*
 * Extension response that also carries the completion event a solve strategy returned.
 */
package com.talbero.optimization.portal.extension.handlers;

import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;

public class SolveStrategyExtensionResponse extends OptimizationExtensionResponse {

  public ISolveCompletionEvent getSolveCompletionEvent() {
    return _solveCompletionEvent;
  }

  public void setSolveCompletionEvent(ISolveCompletionEvent inSolveCompletionEvent) {
    _solveCompletionEvent = inSolveCompletionEvent;
  }

  /**
   * Stays null unless the strategy step succeeds and sets it.
   */
  private ISolveCompletionEvent _solveCompletionEvent;
}
