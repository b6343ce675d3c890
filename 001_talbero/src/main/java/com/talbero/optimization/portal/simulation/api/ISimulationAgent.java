package com.talbero.optimization.portal.simulation.api;

/**
 * An agent taking part in a simulation; the controller files it by its id.
 */
public interface ISimulationAgent {

	String getId();

}
