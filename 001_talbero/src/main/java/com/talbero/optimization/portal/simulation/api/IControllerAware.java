package com.talbero.optimization.portal.simulation.api;

/**
 * Knows the controller running it; the controller sets itself when the agent is registered or restored.
 */
public interface IControllerAware {

	ISimulationController getController();
	void setController(ISimulationController controller);

}
