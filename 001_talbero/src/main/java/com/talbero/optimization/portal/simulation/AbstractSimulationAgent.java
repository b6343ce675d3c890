/*
 * Base for simulation agents that keeps a fixed id and a controller reference; the controller
 * field is transient, so a serialized agent keeps its id but comes back with no controller until
 * setController is called again.
 */
package com.talbero.optimization.portal.simulation;

import com.talbero.optimization.portal.simulation.api.IControllerAware;
import com.talbero.optimization.portal.simulation.api.ISimulationAgent;
import com.talbero.optimization.portal.simulation.api.ISimulationController;

import java.io.Serializable;

/**
 * @see ISimulationAgent
 *
 */
public abstract class AbstractSimulationAgent implements ISimulationAgent, IControllerAware, Serializable {

    /**
     * Constructor.
     *
     * @param inId The id for this agent.
     */
    public AbstractSimulationAgent(String inId) {
        // The id is set only here, because the private field has no setter, so it stays fixed for
        // the agent's life.
        _id = inId;
    }

    public String getId() {
        return _id;
    }

    public ISimulationController getController() {
        return _controller;
    }

    public void setController(ISimulationController inController) {
        _controller = inController;
    }

    /**
     * Shows a null controller before setController is called, including
     * after deserialization.
     */
    public String toString() {
        ISimulationController controller = getController();
        return "SimulationAgent[id=" + getId() + " controller=" + (controller == null ? null : controller.getSimulationName()) + "]";
    }

    private String _id;
    /**
     * Transient, so serialization skips the controller and it reads back as null.
     */
    private transient ISimulationController _controller;
}
