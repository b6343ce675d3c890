package com.talbero.optimization.portal.simulation;

import com.talbero.optimization.portal.simulation.api.IModelHolder;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * A simulation agent that can model data.
 */
@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection"})
public class SimulationModelAgent extends AbstractSimulationAgent
  implements IModelHolder {

  // === Constructors ===

  /**
   * Constructs a new simulation model agent.
   *
   * @param inId         Unique id for agent.
   * @param inModelId Model Agent Id.
   * @param inModelData  Initial data.
   */
  public SimulationModelAgent(String inId, String inModelId, Map<Serializable, Object> inModelData)
  {
    super(inId);
    _modelId = inModelId;
    // The caller's map is kept, not copied, so setModelObject writes into it and the caller's own
    // changes show here.
    _modelData = inModelData;
  }

  // === Public Methods ===

  /**
   * Get modelId.
   *
   * @return modelId.
   */
  public String getModelId() {
    return _modelId;
  }

  /**
   * Gets the Unmodifiable view of the data.
   *
   * @return the unmodifiable view of the data.
   */
  public Map<Serializable, Object> getModelData()
  {
    // A live read-only view: it reflects later setModelObject calls, and writes through it throw
    // UnsupportedOperationException.
    return Collections.unmodifiableMap(_modelData);
  }

  /**
   * Gets a view of the data values.
   *
   * @return the view of the data values.
   */
  public Collection<Object> getData()
  {
    // Backed by the model map, so it reflects later changes.
    return _modelData.values();
  }

  /**
   * Gets the value associated with the key.
   *
   * @param inKey Serializable key.
   * @return The value associated with the key.
   */
  public Object getModelObject(Serializable inKey)
  {
    return _modelData.get(inKey);
  }

  /**
   * Sets the value associated with the key.
   *
   * @param inKey  Serializable data key.
   * @param inValue Value.
   */
  public void setModelObject(Serializable inKey, Object inValue)
  {
    // Overwrites any existing value for the key; a null map given to the constructor makes this
    // throw NullPointerException.
    _modelData.put(inKey, inValue);
  }

  //----------------------------------------------------------
  // Implementation
  //----------------------------------------------------------
  private String _modelId;
  private Map<Serializable, Object> _modelData;
}
