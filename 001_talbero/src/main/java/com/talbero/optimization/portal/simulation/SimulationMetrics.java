/*
 * Keeps a keyed, typed long counter with a separate reference value, both starting at 0, and
 * renders the key, the type name and the current value as one line of text.
 */
package com.talbero.optimization.portal.simulation;

import com.talbero.optimization.portal.simulation.api.ISimulationMetricType;
import com.talbero.optimization.portal.simulation.api.ISimulationMetrics;

import java.io.Serializable;

/**
 * Default Simulation Metrics implementation.
 */
public class SimulationMetrics implements ISimulationMetrics
{

  // === Constructors ===

  /**
   * Constructs a new SimulationMetrics.
   *
   * @param inKey  Serializable reference key.
   * @param inType Metric type.
   */
  public SimulationMetrics(Serializable inKey, ISimulationMetricType inType)
  {
    this._key = inKey;
    this._type = inType;
    _value = 0;
    _referenceValue = 0;
  }

  // === Public Methods ===

  public Serializable getKey()
  {
    return _key;
  }

  public ISimulationMetricType getType()
  {
    return _type;
  }

  public long getValue()
  {
    return _value;
  }

  public void setValue(long inValue)
  {
    _value = inValue;
  }

  /**
   * Adds to the value and returns the new total through the compound assignment, e.g. a value of 2
   * followed by incrementValue(3) returns 5; a long sum past Long.MAX_VALUE wraps to a negative
   * number.
   */
  public long incrementValue(long inValue)
  {
    return _value += inValue;
  }

  /**
   * The key goes through string concatenation, so a null key prints "null", while a null type
   * throws NullPointerException at name().
   */
  public String toFormattedString()
  {
    return "Metric " + _key + " : " + _type.name() + " : " + _value + "\n";
  }

  public long getReferenceValue()
  {
    return _referenceValue;
  }

  public void setReferenceValue(long inReferenceValue)
  {
    this._referenceValue = inReferenceValue;
  }

  //----------------------------------------------------------
  // Implementation
  //----------------------------------------------------------
  private Serializable _key;
  private ISimulationMetricType _type;
  private long _value;
  private long _referenceValue;
}
