package com.talbero.optimization.portal.queueing;

/**
 * Result of fitting a new reservation on a server. The defaults are: no window, no existing
 * reservations, zero shifted jobs.
 */
public class QueueServerReservationData {
  /** the time window available on the server for the new reservation */
  QueueTimeWindow _availableTimeWindow = null;

  /**
   * Defaults to true until a setter records otherwise.
   */
  boolean _noExistingReservations = true;

  /** Number of waiting reservations that were shifted in time to make space for a new reservation */
  int     _numShiftedJobs = 0;

  public QueueServerReservationData() {
  }

  public QueueTimeWindow getAvailableTimeWindow() {
    return _availableTimeWindow;
  }

  public void setAvailableTimeWindow(QueueTimeWindow inAvailableTimeWindow) {
    this._availableTimeWindow = inAvailableTimeWindow;
  }

  public boolean isNoExistingReservations() {
    return _noExistingReservations;
  }

  public void setNoExistingReservations(boolean inNoExistingReservations) {
    this._noExistingReservations = inNoExistingReservations;
  }

  public int getNumShiftedJobs() {
    return _numShiftedJobs;
  }

  public void setNumShiftedJobs(int inShiftedJobs) {
    this._numShiftedJobs = inShiftedJobs;
  }
}
