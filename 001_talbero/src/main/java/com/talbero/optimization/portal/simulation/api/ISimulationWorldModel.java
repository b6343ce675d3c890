package com.talbero.optimization.portal.simulation.api;

import java.io.Serializable;
import java.util.Collection;

/**
 * The simulated entities by key; saved and restored with the simulation.
 */
public interface ISimulationWorldModel extends Serializable {

	Serializable get(String componentKey);
	Serializable put(String componentKey, Serializable componentValue);
	Serializable remove(String componentKey);
	boolean containsKey(String componentKey);
	Collection<Serializable> getModelAsCollection();

}
