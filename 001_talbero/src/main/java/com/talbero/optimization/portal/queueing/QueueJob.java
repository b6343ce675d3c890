/*
 * Describes one reservation of a client job on a server and tier: a time window, a duration, a
 * transfer class, a direction and an urgency. The window object is held by reference and shifted
 * in place, so every holder of that same QueueTimeWindow sees the move. Duration is fixed at
 * construction, so shifting keeps it, while reshaping the window from outside would not update it.
 * Urgency and the paired job key are the only values changed through setters. The nested
 * comparator orders jobs by reservation start.
 */
package com.talbero.optimization.portal.queueing;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

/** A job reserved on a queue server for a time window. */
public class QueueJob {
  public QueueJob(QueueTimeWindow inTimeWindow, @Nullable Long inDuration,
          Serializable inServerKey, long inTier,
          Serializable inClientKey, JobDirection inJobDirection,
          QueueServerClass inServerClass,
          JobUrgency inUrgency) {
    this._timeWindow = inTimeWindow;
    this._serverKey = inServerKey;
    this._tier = inTier;
    this._clientKey = inClientKey;
    this._direction = inJobDirection;
    this._serverClass = inServerClass;
    // An explicit duration wins; otherwise it is taken from the window, e.g. 10:00 to 10:30 gives
    // 1,800,000 ms, and with neither it stays null.
    this._duration = inDuration != null ? inDuration : (this._timeWindow != null ? this._timeWindow.getDuration() : null);
    this._urgency = inUrgency;
    this._pairedJobKey = null;
  }
  public QueueTimeWindow getReservationWindow() {
    return this._timeWindow;
  }
  
  public Date getReservationStart() {
    return this._timeWindow != null ? this._timeWindow.getStart() : null;
  }
  
  public Date getReservationEnd() {
    return this._timeWindow != null ? this._timeWindow.getEnd() : null;
  }
  
  public Serializable getServerKey() {
    return this._serverKey;
  }

  public long getTier() { return _tier; }

  public Serializable getClientKey() {
    return this._clientKey;
  }


  public QueueServerClass getServerClass() {
    return this._serverClass;
  }

  public JobDirection getDirection() {
    return this._direction;
  }

  /** @return the Duration of this reservation, in milliseconds */
  @Nullable
  public Long getDuration() {
    return this._duration;
  }

  /** moves the reservation window of this job by the given time interval */
  public void shiftTimesBy(long inTimeInterval) {
    // Both ends move by the same amount, so an interval of 600,000 ms turns 10:00–10:30 into
    // 10:10–10:40 and keeps the length; a negative interval moves the job earlier.
    Date start = new Date(this.getReservationStart().getTime() + inTimeInterval);
    Date end   = new Date(this.getReservationEnd().getTime() + inTimeInterval);
    // The window field is final, so the new times are copied into the existing window object
    // rather than replacing it.
    this._timeWindow.setStartAndEndTimesFrom(new QueueTimeWindow(start, end));
  }

  public void updateJobUrgency(JobUrgency inUrgency) {
    this._urgency = inUrgency;
  }

  public JobUrgency getUrgency() {
    return this._urgency;
  }

  public Serializable getPairedJobKey() {
    return _pairedJobKey;
  }

  public void setPairedJobKey(Serializable inPairedJobKey) {
    this._pairedJobKey = inPairedJobKey;
  }

  private final QueueTimeWindow _timeWindow;
  private final Serializable _serverKey;
  private final Serializable      _clientKey;
  private final JobDirection      _direction;
  private final QueueServerClass _serverClass;
  private final Long _duration;
  private  JobUrgency _urgency; /** note: NOT final */
  private long _tier;
  private Serializable _pairedJobKey;

  public enum JobDirection       { INBOUND, OUTBOUND, UNDEFINED }
  public enum JobUrgency         { UNDEFINED, URGENT, SEMI_URGENT, NON_URGENT }; 
 
  public static class ReservationStartComparatorAsc implements Comparator<QueueJob> {

    @Override
    public int compare(QueueJob inJob1, QueueJob inJob2) {
      // Null jobs, and below them null starts, are treated as ties, so a sort leaves their
      // relative order to the sorting algorithm.
      if (inJob1 == null || inJob2 == null) {
        return 0;
      }

      if (inJob1.getReservationStart() == null || inJob2.getReservationStart() == null) {
        return 0;
      }

      return inJob1.getReservationStart().before(inJob2.getReservationStart())
                ? -1
      : inJob1.getReservationStart().after(inJob2.getReservationStart())
                ? 1
                : 0;
    }
  }


}
