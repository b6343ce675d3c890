package com.talbero.optimization.portal.simulation.api;

import java.io.Serializable;

/**
 * A metric counted during a simulation; kept in the world model and agents, so saved with them.
 */
public interface ISimulationMetrics extends Serializable {

	long incrementValue(long value);
	String toFormattedString();

}
