package com.talbero.optimization.portal.simulation;

/**
 * Test Timer Event.
 */
public class TestTimerEvent extends TimerEvent
{

  // === Constructors ===

  /**
   * Constructs a new event.
   *
   * @param inTime    simulation time of event.
   * @param inAgentId agent id of target agent.
   */
  public TestTimerEvent(long inTime, String inAgentId)
  {
    super(inTime, inAgentId);
  }

  // === Public Methods ===

  /**
   * Sets processed time for testing.
   *
   * @param inTime process time of event.
   */
  public void setProcessTime(long inTime)
  {
    // Starts at -1, so any non-negative value shows the event was stamped.
    this._processTime = inTime;
  }

  /**
   * Gets processed time for testing.
   *
   * @return process time of event.
   */
  public long getProcessTime()
  {
    // Not part of equals or hashCode.
    return _processTime;
  }

  //----------------------------------------------------------
  // Implementation
  //----------------------------------------------------------
  private long _processTime = -1;
}
