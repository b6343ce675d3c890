/*
 * Tests that SimulationCalendar hands out events grouped by time, earliest time first and in
 * insertion order within a time, and that removing or draining events leaves it consistent. Each
 * test starts from a fresh calendar and two lists of 40 events, one at time 0 and one at time 1.
 */
package com.talbero.optimization.portal.simulation;

import com.talbero.framework.test.BaseTestCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see SimulationCalendar
 *
 *
 */
public class SimulationCalendarSaTestSuite extends BaseTestCase {
    public SimulationCalendarSaTestSuite(String inS) {
        super(inS);
    }

    private static final int NBR_EVENTS = 40;
    private SimulationCalendar calendar;
    private ArrayList<SimulationEvent> t0Events;
    private ArrayList<SimulationEvent> t1Events;


    @Override
    public void setUp() throws Exception {
        calendar = new SimulationCalendar();

        t0Events = new ArrayList<SimulationEvent>(NBR_EVENTS);
        t1Events = new ArrayList<SimulationEvent>(NBR_EVENTS);
        // Event i in both lists shares one attributes map holding Count i, so t0Events.get(i) and
        // t1Events.get(i) differ only in their time.
        for (int i = 0; i < NBR_EVENTS; i++) {
            Map<String, Object> attributes = new HashMap<String, Object>();
            attributes.put("Count", i);
            t0Events.add(new SimulationEvent(0L, "", attributes));
            t1Events.add(new SimulationEvent(1L, "", attributes));
        }

        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        t0Events = null;
        t1Events = null;
        calendar = null;   
    }

    public void testInsertionOrdering() {
        for (SimulationEvent e : t0Events) {
            calendar.add(e);
        }

        List<SimulationEvent> fromCalendar = calendar.next();
        assertEquals(NBR_EVENTS, fromCalendar.size());
        for (int i = 0; i < NBR_EVENTS; i++) {
            assertSame(t0Events.get(i), fromCalendar.get(i));
        }

        // Re-adding succeeds because next removed every event, and add refuses an event the
        // calendar already holds.
        for (SimulationEvent e : t0Events) {
            calendar.add(e);
        }

        // Removing in random order checks that each removal takes out only that event and leaves
        // the rest in their insertion order.
        List<SimulationEvent> shuffled = new ArrayList<SimulationEvent>(t0Events);
        Collections.shuffle(shuffled);
        for (SimulationEvent e : shuffled) {
            assertTrue(calendar.remove(e));
            t0Events.remove(e);
            fromCalendar = calendar.getEvents();
            for (int i = 0, n = t0Events.size(); i < n; i++) {
                assertSame(t0Events.get(i), fromCalendar.get(i));
            }
        }
    }

    /**
     * Adds the time-1 event before the time-0 event in each round, so only ordering by time can
     * make the first next return all 40 time-0 events.
     */
    public void testTimeOrdering() {
        for (int i = 0; i < NBR_EVENTS; i++) {
            calendar.add(t1Events.get(i));
            calendar.add(t0Events.get(i));
        }

        List<SimulationEvent> fromCalendar = calendar.next();
        assertEquals(t0Events.size(), fromCalendar.size());
        for (int i = 0, n = t0Events.size(); i < n; i++) {
            assertSame(t0Events.get(i), fromCalendar.get(i));
        }

        fromCalendar = calendar.next();
        assertEquals(t1Events.size(), fromCalendar.size());
        for (int i = 0, n = t1Events.size(); i < n; i++) {
            assertSame(t1Events.get(i), fromCalendar.get(i));
        }
    }

    public void testNext() {
        for (SimulationEvent e : t0Events) {
            calendar.add(e);
        }

        for (SimulationEvent e : t1Events) {
            calendar.add(e);
        }

        // For each returned event, remove then gives false, which shows that next took the events
        // out of the calendar.
        List<SimulationEvent> fromCalendar = calendar.next();
        assertEquals(t0Events.size(), fromCalendar.size());
        for (int i = 0, n = t0Events.size(); i < n; i++) {
            assertSame(t0Events.get(i), fromCalendar.get(i));
            assertFalse(calendar.remove(t0Events.get(i)));
        }

        fromCalendar = calendar.next();
        assertEquals(t1Events.size(), fromCalendar.size());
        for (int i = 0, n = t1Events.size(); i < n; i++) {
            assertSame(t1Events.get(i), fromCalendar.get(i));
            assertFalse(calendar.remove(t1Events.get(i)));
        }

        // With both times drained, repeated calls to next keep returning an empty list rather than
        // failing.
        assertTrue(calendar.next().isEmpty());
        assertTrue(calendar.next().isEmpty());
        assertTrue(calendar.getEvents().isEmpty());

        // Checks that the calendar can be refilled after being emptied and again returns the
        // events in insertion order.
        for (SimulationEvent e : t0Events) {
            calendar.add(e);
        }

        fromCalendar = calendar.next();
        assertEquals(t0Events.size(), fromCalendar.size());
        for (int i = 0, n = t0Events.size(); i < n; i++) {
            assertSame(t0Events.get(i), fromCalendar.get(i));
            assertFalse(calendar.remove(t0Events.get(i)));
        }
    }

    /**
     * A new calendar has no events, and next returns an empty list.
     */
    public void testEmptyCalendar() {
        assertTrue(calendar.getEvents().isEmpty());
        assertTrue(calendar.next().isEmpty());
    }
}
