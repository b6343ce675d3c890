/*
 * Optimization extension context that also carries the status event to deliver, so the
 * status-handler extension handler can pass it to the solver's status handler. Everything else
 * comes from the parent context.
 */
package com.talbero.optimization.portal.extension.handlers;

import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.framework.portal.UserContext;
import com.talbero.optimization.portal.solver.IProblemSolver;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import org.jetbrains.annotations.NotNull;

public class SolveStatusHandlerExtensionContext extends OptimizationExtensionContext {

  /**
   * Adds a four-argument factory beside the inherited three-argument one, which still builds a
   * plain OptimizationExtensionContext.
   */
  public static SolveStatusHandlerExtensionContext createExtensionContext(@NotNull UserContext inUserContext,
                                                                          @NotNull IExtension inExtension,
                                                                          @NotNull IProblemSolver inProblemSolver,
                                                                          @NotNull ISolveStatusEvent inSolveStatusEvent) {
    return new SolveStatusHandlerExtensionContext(inUserContext, inExtension, inProblemSolver, inSolveStatusEvent);
  }

  /**
   * Package-private, like its parent's constructor.
   */
  SolveStatusHandlerExtensionContext(@NotNull UserContext inUserContext,
                                     @NotNull IExtension inExtension,
                                     @NotNull IProblemSolver inProblemSolver,
                                     @NotNull ISolveStatusEvent inSolveStatusEvent) {
    super(inUserContext, inExtension, inProblemSolver);
    _statusEvent = inSolveStatusEvent;
  }

  public ISolveStatusEvent getSolveStatusEvent() {
    return _statusEvent;
  }

  /**
   * Set once in the constructor; no setter exists.
   */
  private ISolveStatusEvent _statusEvent;
}
