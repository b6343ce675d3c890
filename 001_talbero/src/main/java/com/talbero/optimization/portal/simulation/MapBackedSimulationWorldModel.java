/*
 * Keeps simulation world components in a HashMap keyed by component key, with each method
 * delegating straight to the map; the order of the values is undefined and access is not
 * synchronized.
 */
package com.talbero.optimization.portal.simulation;

import com.talbero.optimization.portal.simulation.api.ISimulationWorldModel;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MapBackedSimulationWorldModel implements ISimulationWorldModel {

    /** {@inheritDoc} */
    public Serializable get(String inComponentKey) {
        return _map.get(inComponentKey);
    }

    /** {@inheritDoc} */
    public Serializable put(String inComponentKey, Serializable inComponentValue) {
        // Returns the value the key held before, or null if it had none, as HashMap.put does.
        return _map.put(inComponentKey, inComponentValue);
    }

    /** {@inheritDoc} */
    public Serializable remove(String inComponentKey) {
        return _map.remove(inComponentKey);
    }

    /** {@inheritDoc} */
    public boolean containsKey(String inComponentKey) {
        return _map.containsKey(inComponentKey);
    }

    /** {@inheritDoc} */
    public Collection<Serializable> getModelAsCollection() {
        // Returns the map's live values view, so later puts and removes show through it.
        return _map.values();
    }

    private Map<String, Serializable> _map = new HashMap<String, Serializable>();


}
