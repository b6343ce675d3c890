/*
 * Records one arrival as a time plus an actual-or-not flag, both fixed at construction; only the
 * time has a getter.
 */
package com.talbero.optimization.portal.queueing;

import java.util.Date;

public class QueueArrival {
  Date     _arrivalTime;
  boolean  _isActual;
  
  public QueueArrival(Date inArrivalTime, boolean inIsActual) {
    this._arrivalTime = inArrivalTime;
    this._isActual    = inIsActual;
  }
  
  public Date getArrivalTime() {
    return _arrivalTime;
  }
}
