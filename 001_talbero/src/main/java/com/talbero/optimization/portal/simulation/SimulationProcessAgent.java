package com.talbero.optimization.portal.simulation;

/**
 * A simulation process agent.
 */
public class SimulationProcessAgent extends AbstractSimulationAgent
{

  // === Constructors ===

  public SimulationProcessAgent(String inId)
  {
    // Adds no behaviour of its own; the id goes straight to the base agent.
    super(inId);
  }

}
