package com.talbero.optimization.portal.simulation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import net.jcip.annotations.GuardedBy;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.map.MultiValueMap;

/**
 * Calendar of simulation events ordered by event time; events with the same
 * time are kept in insertion order.
 */
public class SimulationCalendar {

    /** Removes and returns all events at the earliest event time. */
    public synchronized List<SimulationEvent> next() {
        if (_calendar.isEmpty()) {
            return Collections.emptyList();
        }

        // TreeMap keys sort ascending, so the first key is the earliest event time.
        Long firstKey = (Long)_calendar.keySet().iterator().next();
        // A copy is returned, so the caller owns it. The removed list keeps events at this time in
        // the order they were added.
        return new ArrayList<SimulationEvent>((List<SimulationEvent>)_calendar.remove(firstKey));
    }

    public synchronized boolean add(SimulationEvent inEvent) {
        // Scans every time slot, so an event equal to one already held at any time is rejected.
        if (!_calendar.containsValue(inEvent)) {
            _calendar.put(inEvent.getEventTime(), inEvent);
            return true;
        }
        return false;
    }

    public synchronized boolean remove(SimulationEvent inEvent) {
        // Returns false if the event is not held at its own event time.
        return (_calendar.remove(inEvent.getEventTime(), inEvent) != null);
    }

    public synchronized List<SimulationEvent> getEvents() {
        // Flattened in time order, then insertion order within a time.
        return new ArrayList<SimulationEvent>(_calendar.values());
    }

    @GuardedBy("this")
    private final MultiMap _calendar = MultiValueMap.decorate(new TreeMap(), LinkedList.class);
}
