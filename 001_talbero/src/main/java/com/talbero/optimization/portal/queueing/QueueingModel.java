/*
 * Holds one scheduling scenario: the servers, a maximum tier, unassigned jobs, known arrivals,
 * option flags, a score and free-form named properties. Servers are found by key and tier through
 * getServerByKeyRecord, which QueueServer uses to reach a paired server, and can be reordered in
 * place by external score. The lists passed in are kept by reference, so reordering here changes
 * the caller's list, and the getters return the live collections. The three constructors differ
 * only in whether options and score are given or defaulted to all-off options and zero.
 */
package com.talbero.optimization.portal.queueing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class QueueingModel {

  public QueueingModel(List<QueueServer> inServers, long inMaxTier, List<QueueJob> inUnassignedJobs, Collection<QueueArrival> inArrivals, boolean inForceFTD, boolean inIsGrounded) {
    _qServers = inServers;
    _qMaxTier = inMaxTier;
    _qUnassignedJobs = inUnassignedJobs;
    // The updated-job list always starts empty, whichever constructor is used.
    _qUpdatedJobs = new ArrayList();
    _qArrivals = inArrivals;
    _qmOptions  = new QMOptions();
    _optionalProperties = new HashMap<>();
    _qmScore = 0;
    _forceFTD = inForceFTD;

    _isGrounded = inIsGrounded;
  }

  public QueueingModel(List<QueueServer> inServers, long inMaxTier, List<QueueJob> inUnassignedJobs, Collection<QueueArrival> inArrivals, QMOptions inQMOptions, boolean inForceFTD, boolean inIsGrounded) {
    _qServers = inServers;
    _qMaxTier = inMaxTier;
    _qUnassignedJobs = inUnassignedJobs;
    _qUpdatedJobs = new ArrayList();
    _qArrivals = inArrivals;
    _qmOptions  = inQMOptions;
    _optionalProperties = new HashMap<>();
    _qmScore = 0;
    _forceFTD = inForceFTD;
    _isGrounded = inIsGrounded;
  }
  public QueueingModel(List<QueueServer> inServers, long inMaxTier, List<QueueJob> inUnassignedJobs, Collection<QueueArrival> inArrivals, long inModelScore, boolean inForceFTD, boolean inIsGrounded) {
    _qServers = inServers;
    _qMaxTier = inMaxTier;
    _qUnassignedJobs = inUnassignedJobs;
    _qUpdatedJobs = new ArrayList();
    _qArrivals = inArrivals;
    // Default options disable both external invalidation and external scoring.
    _qmOptions  = new QMOptions();
    _optionalProperties = new HashMap<>();
    _qmScore = inModelScore;
    _forceFTD = inForceFTD;
     _isGrounded = inIsGrounded;
   }




  public Collection<QueueServer> getServers() {
    return _qServers;
  }
  
  public List<QueueJob> getUnassignedJobs() {
    return _qUnassignedJobs;
  }

  public List<QueueJob> getUpdatedJobs() {
    return _qUpdatedJobs;
  }
  
  public void testAddArrival() {
    _qArrivals.add(new QueueArrival(new Date(),true));
  }
  
  /**
   * A null arrival collection counts as zero arrivals.
   */
  public long getNumArrivals() {
    return (_qArrivals != null) ? _qArrivals.size() : 0;
  }
  
  public boolean getServerExtInvalEnabled() {
    return _qmOptions._enableServerExtInval;
  }

  public boolean getServerExtScoringEnabled() {
    return _qmOptions._enableServerExtScoring;
  }

  public boolean getForceFTD() {
    return _forceFTD;
  }
  
  /** Moves the servers (optionally only those with a positive external score) to the front of the server list,
   *  sorted by ascending external score and then by name
   **/
  public void sortServersByExternalScore(boolean inDisregardZeroScored) {
    ArrayList<QueueServer> scoredServers = new ArrayList();
    // Chosen servers are removed from the live list through the iterator, so they can be
    // re-inserted at the front without duplicates; with inDisregardZeroScored set, servers scoring
    // zero or less stay where they are.
    Iterator iterServers = _qServers.iterator();
    if(iterServers != null) {
      while(iterServers.hasNext()) {
        QueueServer server = (QueueServer)iterServers.next();
        if(inDisregardZeroScored && server.getExternalScore() <= 0)
          continue;
        iterServers.remove();
        scoredServers.add(server);
      }
    }

    Comparator<QueueServer> comparator = new Comparator<QueueServer>() {
      @Override
      public int compare(QueueServer inSrv1, QueueServer inSrv2) {
        if(inSrv1==null || inSrv2==null) {
          return 0;
        }
        if(inSrv1.getExternalScore() < inSrv2.getExternalScore()) {
          return -1;
        }
        if(inSrv2.getExternalScore() < inSrv1.getExternalScore()) {
          return 1;
        }
        // Equal scores fall back to name order, e.g. two servers at score 3 named B and A come out
        // A, B.
        if(inSrv1.getName().compareTo(inSrv2.getName()) < 0) { // simplest tie-breaker
         return -1;
        }
        if(inSrv1.getName().compareTo(inSrv2.getName()) > 0) {
          return 1;
        }
        return 0;
      }
    };
    Collections.sort(scoredServers, comparator);

    // Worked example: scores 5, 0 and 3 with zero-scored servers disregarded become 3, 5, 0, the
    // unscored server keeping its place after the scored block.
    _qServers.addAll(0, scoredServers); // push to front
  } 

  public void logUnassignedJobShift() {
    if(_qUnassignedJobs != null && !_qUnassignedJobs.isEmpty()) {
      QueueJob job = _qUnassignedJobs.get(0);
      // The level is raised to TRACE so the debug message passes, then set back to whatever it was
      // before.
      Level normalLevel = LOGGER.getLevel();
      LOGGER.setLevel(Level.TRACE);
      LOGGER.debug("Adjusting unassigned job " + job.getReservationStart() + " " + job.getReservationEnd());
      LOGGER.setLevel(normalLevel);
    }
  }

  public void tempLog(String inString) {
    Level normalLevel = LOGGER.getLevel();
    LOGGER.setLevel(Level.TRACE);
    LOGGER.debug(inString);
    LOGGER.setLevel(normalLevel);
  }

  public Object getOptionalProperty(String inPropertyId) {
    return _optionalProperties.get(inPropertyId);
  }

  public void setOptionalProperty(String inPropertyId, Object inPropertyValue) {
    _optionalProperties.put(inPropertyId, inPropertyValue);
  }

  public void setScore(long inScore) { _qmScore = inScore; }

  public long getScore() { return _qmScore; }

  public long getMaxTier() { return _qMaxTier; }

  public boolean isGrounded() { return _isGrounded; }

  public QueueServer getServerByKeyRecord(QueueServer.QSKeyRecord inQSRecord) {
    if (inQSRecord == null) {
      return null;
    }

    // The first server with an equal key and the same tier wins; if none matches, the result is
    // null.
    for (QueueServer server : _qServers) {
      if (server.getKey().equals(inQSRecord.getKey()) &&
          server.getTier() == inQSRecord.getTier())
      {
        return server;
      }
    }

    return null;
  }

  /**
   * set query options
   */
  public void setQMOptions(QMOptions inQMoptions) {
    // Replacing the options changes what the two option getters report from then on.
    this._qmOptions = inQMoptions;
  }

  List<QueueServer> _qServers;
  final long _qMaxTier;
  List<QueueJob> _qUnassignedJobs;
  List<QueueJob> _qUpdatedJobs;
  Collection<QueueArrival> _qArrivals;  // this is the array of known arrivals
  QMOptions         _qmOptions;
  long              _qmScore;
  final boolean     _forceFTD;
  boolean           _isGrounded;

  private final Map<String, Object> _optionalProperties;

  /**
   * Both flags are final, so options are changed by replacing the whole object through
   * setQMOptions.
   */
  public static class QMOptions {

    /** enable external server invalidation */
    final boolean _enableServerExtInval;

    /** enable external server scoring (see QueueServer.setExternalScore) */
    final boolean _enableServerExtScoring;

    public QMOptions() {
      _enableServerExtInval = false;
      _enableServerExtScoring = false;
    }

    public QMOptions(boolean inEnableServerExtInval, boolean inEnableServerExtScoring) {
      _enableServerExtInval = inEnableServerExtInval;
      _enableServerExtScoring = inEnableServerExtScoring;
    }
  }

  public enum TrafficRegime {LIGHT, MEDIUM, HEAVY};

  private static final Logger LOGGER = Logger.getLogger(QueueingModel.class);
}
