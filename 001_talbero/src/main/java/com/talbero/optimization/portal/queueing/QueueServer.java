package com.talbero.optimization.portal.queueing;

import com.sun.istack.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** A server of the queueing model holding a list of job reservations. */
public abstract class QueueServer {
    
  /**
   * A null list becomes a new empty list. Otherwise the given list is kept as the live reservation
   * list, so the caller's changes show here.
   */
  public QueueServer(final List<QueueJob> inReservations,
          final Object inState,
          final QueueServerClass inServerClass,
          final QSKeyRecord inServerKeyRecord,
          final String inServerName,
          final String inServerAltName)
  {
    this._qsReservations = (inReservations != null) ? inReservations : new ArrayList<>();
    this._qsState = inState;
    this._qsClass = inServerClass;
    this._qsKeyRecord = inServerKeyRecord;
    this._qsName = inServerName;
    this._qsAltName = inServerAltName;
    this._distance = 0;
  }

  public List<QueueJob> getReservations() {
    return this._qsReservations;
  }

  public Serializable getKey() {
    return this._qsKeyRecord.getKey();
  }

  public int getTier() {
    return this._qsKeyRecord.getTier();
  }

  /**
   * Joins key and tier with a dot, e.g. key "Q7" and tier 2 give "Q7.2".
   */
  public String getSerializableKey() {
    return getKey() + "." + getTier();
  }

  public QSKeyRecord getQsKeyRecord() {
    return this._qsKeyRecord;
  }

  public String getName() {
    return this._qsName;
  }

  public String getAltName() {
    return this._qsAltName;
  }

  public boolean getMayBeInvalidated() {
    return this._mayBeInvalidated;
  }

  /** see getMayBeInvalidated() */
  public void setMayBeInvalidated(boolean inMayBeInvalidated) {
    this._mayBeInvalidated = inMayBeInvalidated;
  }

  /** This represents a score that is external to the Queue Model.
   *  the general expectation is that the score should be lower for the "better" of two servers */
  public void setExternalScore(long inExtScore) {
    this._extScore = inExtScore;
  }

  /** see setExternalScore() */
  public long getExternalScore() {
    return this._extScore;
  }

  public boolean isSynchronous() {
    return this._qsClass.isSynchronous();
  }

  public boolean isAsynchronous() {
    return this._qsClass.isAsynchronous();
  }

  public boolean isUnavailable() {
      return _isUnavailable;
  }
  public void setUnavailable(boolean inUnavailable) {
      this._isUnavailable = inUnavailable;
  }     

  public long getDistance() {
    return _distance;
  }

  public void setDistance(long inDistance) {
    this._distance = inDistance;
  }

  public abstract QSKeyRecord getPairedServerKeyRecord();

  /**
   * Returns the earliest start at or after inEarliestStart at which a window of the given length
   * overlaps no reservation on this server. When twin decking is required, the paired server's
   * reservations count too, and the result is null if the paired server is not found. Every
   * reservation must have a start and an end.
   */
  public Date getFirstFittingTimeWindow(@NotNull QueueingModel inQModel, Date inEarliestStart, long inReservationDuration, boolean inTwinDeckingRequired) {
    Date rStart = inEarliestStart;
    Date rEnd   = new Date(rStart.getTime() + inReservationDuration);

    // a list of reservations to be checked for conflicts, copied from initial list _qsReservations
    List<QueueJob> reservationList = new LinkedList();
    // Working on a copy means adding the paired server's reservations never changes this server's
    // list.
    reservationList.addAll(_qsReservations);

    if (inTwinDeckingRequired) {
      // check the availability of paired servers too; combine all reservations for both servers in the reservation list
      QueueServer pairedServer = inQModel.getServerByKeyRecord(getPairedServerKeyRecord());

      if (pairedServer == null || pairedServer.getReservations() == null) {
        return null;
      }

      reservationList.addAll(pairedServer.getReservations());
    }

    boolean timeShiftHappened = false;

    // Repeat until a full pass shifts nothing, because moving past one reservation can collide
    // with one already checked. Example: a 30-minute request at 10:00 with reservations
    // 10:15-10:45 and 10:50-11:30 moves to 10:45, then to 11:30.
    do {
      Iterator iterJobs = reservationList.iterator();

      if (iterJobs == null) {
        return rStart;
      }

      timeShiftHappened = false;

      while (iterJobs.hasNext()) {
        QueueJob existingReservation = (QueueJob) iterJobs.next();
        Date     startRes             = existingReservation.getReservationStart();
        Date     endRes               = existingReservation.getReservationEnd();

        // The comparisons are strict, so windows that only touch (one ends exactly when the other
        // starts) do not conflict.
        if (startRes.before(rEnd) && rStart.before(endRes)) {
          rStart = new Date(endRes.getTime());
          rEnd   = new Date(rStart.getTime() + inReservationDuration);
          
          timeShiftHappened = true;
        }
      }
    } while (timeShiftHappened);

    // time for a successful fitting found
    return rStart;
  }

  /**
   * re-schedules all existing reservations into a sequence which doesn't have conflicting reservations - Assign
   * reservation start and end times one after another, in the order of their current assignments and current start
   * times
   * @param inInsertedJob the job which is to be inserted to the list of reservations on this server (null if no job is
   * to be inserted)
   * @return if there was a conflict between reservations
   */
  public boolean resolveReservationTimeConflicts(QueueJob inInsertedJob) {
    // The inserted job sorts ahead of any job it overlaps and ahead of jobs with an equal start.
    // It keeps its slot, and the existing jobs are pushed later.
    final Date[] insertedKey = new Date[1];
    Comparator<QueueJob> comparator = new Comparator<QueueJob>() {
      @Override
      public int compare(QueueJob inJob1, QueueJob inJob2) {
        if (inJob1 == null || inJob2 == null) {
          return 0;
        }

        Date start1 = inJob1.equals(inInsertedJob) ? insertedKey[0] : inJob1.getReservationStart();
        Date start2 = inJob2.equals(inInsertedJob) ? insertedKey[0] : inJob2.getReservationStart();

        if (start1.before(start2)) {
          return -1;
        }

        if (start1.after(start2)) {
          return 1;
        }

        if (inJob1.equals(inInsertedJob)) {
          return -1;
        }

        if (inJob2.equals(inInsertedJob)) {
          return 1;
        }

        return 0;
      }
    };

    // step 1: sort the jobs according to start times
    List<QueueJob> theJobList = new ArrayList();
    // Sorting and removal act on this copy only: _qsReservations keeps its order and does not
    // receive the inserted job. The time shifts, however, change the shared QueueJob windows.
    theJobList.addAll(_qsReservations);

    if (inInsertedJob != null) {
      theJobList.add(inInsertedJob);
    }

    // step 0 remove all previous jobs which in the past
    Iterator   iter        = theJobList.iterator();
    QueueJob   curJob      = null;
    while (iter.hasNext()) {
      curJob     = (QueueJob)iter.next();
      // Jobs that ended before now are left out of the adjustment but stay in _qsReservations.
      if (curJob.getReservationEnd().before(new Date())) {
        iter.remove();
      }
    }
    if (inInsertedJob != null) {
      insertedKey[0] = getInsertedSortStart(inInsertedJob, theJobList);
    }
    Collections.sort(theJobList, comparator);

    // step 2: re-adjust start/end times of reservations (except those lasting about a week or longer) according to adjusted previous reservations
    boolean conflictExisted = false;
    iter = theJobList.iterator();

    QueueJob prevJob = null;

    while (iter.hasNext()) {
      curJob = (QueueJob) iter.next();

      // check for predefined large intervals
      if (curJob.getDuration() >= QueueTimeWindow.LARGEST_DURATION_THRESHOLD) {
        continue;
      }

      // step 1: if time conflict -- shift the time window
      if (prevJob != null && prevJob.getReservationEnd().after(curJob.getReservationStart())) {
        // The shift is measured from prevJob's already shifted end, so shifts cascade down the
        // list. Example: prev ends 11:00 and cur starts 10:40, so cur moves 20 minutes.
        long shiftInterval = prevJob.getReservationEnd().getTime() - curJob.getReservationStart().getTime();
        curJob.shiftTimesBy(shiftInterval);
        conflictExisted = true;
      }

      prevJob = curJob;
    }

    return conflictExisted;
  }

  private static Date getInsertedSortStart(QueueJob inInsertedJob, List<QueueJob> inJobs) {
    Date sortStart = inInsertedJob.getReservationStart();
    for (QueueJob job : inJobs) {
      if (job != null && !job.equals(inInsertedJob)
              && job.getReservationStart().before(inInsertedJob.getReservationEnd())
              && job.getReservationEnd().after(inInsertedJob.getReservationStart())
              && job.getReservationStart().before(sortStart)) {
        sortStart = job.getReservationStart();
      }
    }
    return sortStart;
  }

  public static class QSKeyRecord {
    public QSKeyRecord(Serializable inKey, int inTier) {
      this._srkKey = inKey;
      this._srkTier = inTier;
    }

    public Serializable getKey() {
      return this._srkKey;
    }

    public int getTier() {
      return this._srkTier;
    }

    private final Serializable _srkKey;
    private final int          _srkTier;
  }

  private boolean _mayBeInvalidated = false;
  private boolean _isUnavailable = false;
  private final List<QueueJob> _qsReservations;
  private final Object _qsState;
  private final QSKeyRecord _qsKeyRecord;
  private final QueueServerClass _qsClass;
  private final String _qsName;
  private final String _qsAltName;
  private long _distance;

  private long _extScore = 0;
}
