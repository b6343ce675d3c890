package com.talbero.optimization.portal.simulation;

/**
 * A timer event for a simulation agent.
 */
public class TimerEvent extends SimulationEvent 
{

  /**
   * Every timer event carries this one type.
   */
  private static final String TIMER = "TIMER";

  // === Constructors ===

  /**
   * Constructs a new simulation timer event.
   *
   * @param inEventTime simulationTime for event
   * @param inAgentId agent id of target agent
   */
  public TimerEvent(long inEventTime, String inAgentId) {
    super(inEventTime, TIMER);
    // The target is not part of equals or hashCode, so timers for different agents at the same
    // time are equal.
    _targetAgent = inAgentId;
  }

  // === Public Methods ===

  public String getTargetAgentId()
  {
    return _targetAgent;
  }

  //----------------------------------------------------------
  // Implementation
  //----------------------------------------------------------
  private String _targetAgent = "";
}
