package com.talbero.optimization.portal.simulation.api;

import java.io.Serializable;
import java.util.Map;

/**
 * Holds model data; the controller keeps it in the world model under the model id.
 */
public interface IModelHolder {

	String getModelId();
	Map<Serializable, Object> getModelData();

}
