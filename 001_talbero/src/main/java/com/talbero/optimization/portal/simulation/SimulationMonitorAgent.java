/*
 * A simulation agent that stores named attributes in a ConcurrentHashMap and implements
 * IReportable with fixed results: an empty report string, a new empty unmodifiable metrics list on
 * each call, and null detail metrics.
 */
package com.talbero.optimization.portal.simulation;

import com.talbero.optimization.portal.simulation.api.IReportable;
import com.talbero.optimization.portal.simulation.api.ISimulationMetrics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Simulation Monitor Agent.
 */
@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection"})
public class SimulationMonitorAgent extends AbstractSimulationAgent implements IReportable
{

  public SimulationMonitorAgent(String inId)
  {
    super(inId);
  }

  // === Public Methods ===

  public String report()
  {
    return "";
  }

  // Returns a new empty list on each call, and callers cannot add to it.
  public List<ISimulationMetrics> getMetrics()
  {
    // TBD figure if we want default hooks or a more generic API?
    return Collections.unmodifiableList(new ArrayList<ISimulationMetrics>());
  }

  public Collection<ISimulationMetrics> getDetailMetrics()
  {
    return null;
  }

  public Object getAttribute(String inKey)
  {
    return _attributes.get(inKey);
  }

  // ConcurrentHashMap rejects nulls, so a null key or value throws NullPointerException;
  // getAttribute with a null key throws as well.
  public void setAttribute(String inKey, Object inValue)
  {
    _attributes.put(inKey, inValue);
  }

  //----------------------------------------------------------
  // Implementation
  //----------------------------------------------------------
  private Map<String, Object> _attributes = new ConcurrentHashMap<String,Object>();
}
