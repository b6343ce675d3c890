package com.talbero.optimization.portal.simulation.api;

import com.talbero.optimization.portal.simulation.SimulationEvent;

/**
 * Picks the scheduled events to cancel.
 */
public interface ISimulationEventFilter {

	boolean filter(SimulationEvent event);

}
