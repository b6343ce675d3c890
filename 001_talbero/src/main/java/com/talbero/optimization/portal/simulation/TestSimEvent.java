package com.talbero.optimization.portal.simulation;

import java.util.Map;

/**
 * Test Simulation Event.
 */
public class TestSimEvent extends SimulationEvent
{

  // === Constructors ===

  /**
   * Constructs a new event.
   *
   * @param inTime      simulation time of event.
   * @param inEventType identifies the type of event.
   */
  public TestSimEvent(long inTime, String inEventType)
  {
    super(inTime, inEventType);
  }

  /**
   * Constructs a new event with the passed in attributes.
   *
   * @param inTime       simulation time for event.
   * @param inEventType  identifies the type of event.
   * @param inAttributes attributes of the event.
   */
  public TestSimEvent(long inTime, String inEventType, Map<String, Object> inAttributes)
  {
    super(inTime, inEventType, inAttributes);
  }

  /**
   * Set processed for testing.
   *
   * @param inProcessed processed state
   */
  public void setProcessed(boolean inProcessed)
  {
    // The flag is not part of equals or hashCode, so setting it does not change which events match
    // this one.
    _processed = inProcessed;
  }

  /**
   * Gets processed state for testing.
   *
   * @return Processing State
   */
  public boolean isProcessed()
  {
    // False until setProcessed is called with true.
    return _processed;
  }

  //----------------------------------------------------------
  // Implementation
  //----------------------------------------------------------
  private boolean _processed;
}
