package com.talbero.optimization.portal.queueing;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * LARGEST_DURATION_THRESHOLD is one minute (60,000 ms) short of LARGEST_DURATION, a week of
 * 604,800,000 ms.
 */
public class QueueTimeWindow {

  private Date _reservationStart;
  private Date _reservationEnd;

  /**
   * Defines largest duration limit (one week, in milliseconds)
   */
  public static final long LARGEST_DURATION = 604800000;
  /**
   * Defines largest duration limit where the jobs will not shift automatically over time
   */
  public static final long LARGEST_DURATION_THRESHOLD = 604740000;

  public QueueTimeWindow(Date inReservationStart, Date inReservationEnd) {
    this._reservationStart = inReservationStart;
    this._reservationEnd = inReservationEnd;
  }

  public Date getStart() {
    return this._reservationStart;
  }

  public Date getEnd() {
    return this._reservationEnd;
  }

  /**
   * Start and end are taken from the other window together. The Date references are shared, not
   * copied.
   */
  public void setStartAndEndTimesFrom(@NotNull QueueTimeWindow inTimeWindow) {
    this._reservationStart = inTimeWindow.getStart();
    this._reservationEnd = inTimeWindow.getEnd();
  }

  public boolean isSameAs(QueueTimeWindow inOtherTimeWindow) {
    // A null argument gives false. This window's own start and end must be non-null.
    return inOtherTimeWindow != null && this._reservationStart.equals(inOtherTimeWindow.getStart()) && this._reservationEnd.equals(inOtherTimeWindow.getEnd());
  }

  /**
   * @return the duration of this reservation, in MILLISECONDS
   */
  @Nullable
  public Long getDuration() {
    // Null when either end is null. Negative when the end precedes the start.
    return _reservationEnd != null && _reservationStart != null ? _reservationEnd.getTime() - _reservationStart.getTime() : null;
  }

  public enum ValidationOption {
    NONE, SANITY, ALL
  }
}
