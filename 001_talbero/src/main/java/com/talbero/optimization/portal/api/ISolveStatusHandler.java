/*
 * Solver component that reacts to solve status events, which its extension handler passes in one
 * per call.
 */
package com.talbero.optimization.portal.api;

import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import org.jetbrains.annotations.NotNull;

public interface ISolveStatusHandler extends IOptimizationComponent {

  void handleStatusEvent(@NotNull ISolveStatusEvent inStatusEvent);
}
