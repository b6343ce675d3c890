package com.talbero.optimization.portal.simulation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * An immutable event object.
 */
@Immutable
@ThreadSafe
public class SimulationEvent implements Comparable, Serializable
{

  // === Constructors ===

  /**
   * Constructs a new event.
   *
   * @param inEventTime Event Time in Simulation Time.
   * @param inEventType Event Type
   */
  public SimulationEvent(long inEventTime, String inEventType)
  {
    _eventTime = inEventTime;
    _eventType = inEventType;
  }

  /**
   * Constructs a new event containing the attributes.
   *
   * @param inEventTime  Event Time in Simulation Time.
   * @param inEventType  Event Type
   * @param inAttributes Event Attributes
   */
  public SimulationEvent(long inEventTime, String inEventType, Map<String, Object> inAttributes)
  {
    _eventTime = inEventTime;
    _eventType = inEventType;
    // The entries are copied, so later changes to the caller's map do not reach the event; a null
    // map throws NullPointerException.
    _attributes.putAll(inAttributes);
  }

  // === Public Methods ===

  public long getEventTime()
  {
    return _eventTime;
  }

  public String getEventType()
  {
    return _eventType;
  }

  public Object getAttribute(String inKey)
  {
    return _attributes.get(inKey);
  }

  public Map getAttributes() {return _attributes;}

  /**
   * Compares two simulation events by event time.
   *
   * @param inThat event to compare with this.
   * @return zero if equal, 1 if this is greater, -1 if this is smaller.
   */
  public int compareTo(Object inThat)
  {
    // Orders by event time only; events at the same time compare as 0 whatever their type. A
    // non-SimulationEvent argument throws ClassCastException.
    SimulationEvent otherEvent = (SimulationEvent) inThat;
    if (otherEvent.getEventTime() < getEventTime()) {
      return 1;
    }
    if (otherEvent.getEventTime() > getEventTime()) {
      return -1;
    }
    return 0;
  }

  /**
   * Produces a String representation of SimulationEvent.
   *
   * @return A String representation of SimulationEvent
   */
  @Override
  public String toString()
  {
    return "SimulationEvent[" +
      "type=" + getEventType() +
      ", time=" + getEventTime() +
      " " + getAttributes() + "]";
  }

  /**
   * Returns a hash code value for the object.
   *
   * @return A hash code value for the object.
   */
  @Override
  public int hashCode()
  {
    // Equal events share a time, so equal hashes follow. intValue keeps the low 32 bits: time 3
    // gives 93, and time 4294967299 also gives 93.
    return 31 * Long.valueOf(getEventTime()).intValue();
  }

  /**
   * Compares this object to the specified object.
   *
   * @param inObject the object to compare
   * @return TRUE iff they are same, FALSE otherwise.
   */
  @Override
  public boolean equals(Object inObject)
  {
    // Identity shortcut; otherwise time, type and every attribute must match. A null type or a
    // null attribute value here throws NullPointerException.
    if (super.equals(inObject)) return true;

    if (inObject instanceof SimulationEvent) {
      SimulationEvent otherEvent = (SimulationEvent) inObject;
      if (getEventTime() == otherEvent.getEventTime()
        && getEventType().equals(otherEvent.getEventType())) {
        Map<String, Object> otherAttributes = otherEvent.getAttributes();
        if (getAttributes().size() == otherAttributes.size()) {
          for (Map.Entry<String, Object> entry : otherAttributes.entrySet())
          {
            if ((_attributes.containsKey(entry.getKey()) == false)
              || (_attributes.get(entry.getKey()).equals(entry.getValue()) == false)) {
              return false;
            }
          }
          return true;
        }
      }
    }
    return false;
  }

  //----------------------------------------------------------
  // Implementation
  //----------------------------------------------------------
  private long _eventTime;
  private String _eventType;
  @SuppressWarnings({"MismatchedQueryAndUpdateOfCollection"})
  private Map<String, Object> _attributes = new HashMap<String, Object>();
}
