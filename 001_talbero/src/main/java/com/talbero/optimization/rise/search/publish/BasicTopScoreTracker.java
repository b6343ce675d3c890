package com.talbero.optimization.rise.search.publish;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.iteration.IterationListener;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.soln.Solution;

import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * Tracks and reports the highest scored solution found during search.
 * Note that "top score" - as defined by this class - refers to a
 * given search thread. We assume that the global tracking of top
 * score - when scores from multiple search threads are considered -
 * is provided elsewhere. The main intent for this class is as a
 * convenience when generating debug reports and not as a the "single
 * final verdict".
 */
public class BasicTopScoreTracker extends AbstractAppComponent implements TopScoreTracker, IterationListener {

  // -------------------------------------------------------------------------

  private static final Logger LOGGER = Logger.getLogger(BasicTopScoreTracker.class);

  // -------------------------------------------------------------------------

  private Comparator<ObjectiveScore> _outcomePreference;
  /**
   * Set by isNewTopScore and cleared at the end of every afterIteration, so it reflects only the
   * last iteration.
   */
  private boolean          _iterationNewTopScore; // as per last iteration
  private ObjectiveScore   _topScore;
  private Solution         _topSolution;

  // -------------------------------------------------------------------------

  @Override
  protected void initSub(AppContext inContext) {
    super.initSub(inContext);
    
    _outcomePreference = findResource(SearchResources.OBJECTIVE).getOutcomePreference();

    initTopSolution();
  }

  // -------------------------------------------------------------------------

  /*
   * In the usual case, the objective will already be tracking the highest
   * so far (which may be from another search thread depending on the
   * search process and workflow), so we start with that value.  If
   * none has been initialized, we instead use the initial solution as
   * a starting point. Rather remotely possible, but unusual, in this
   * case the initial solution may not pass basic validation.
   */
  protected void initTopSolution() {
    ObjectiveScore topScore = findResource(SearchResources.OBJECTIVE).getTopScore();
    if (topScore == null) {
      // use the initial solution (presumed valid)
      IterationRecord iterationRecord = findResource(SearchResources.ITERATION_RECORD);

      // unusual case; a search thread gives up without accepting any move.
      // Best we can do is try to provide the starting solution
      _topScore = iterationRecord.getAcceptedScore();
      // Cloned so that the later copyValueOf in afterIteration writes into this tracker's copy,
      // not into the iteration record's solution.
      _topSolution = iterationRecord.getAcceptedSolution().safeClone();
      LOGGER.debug("using initial solution as the top score: " + _topScore);

    } else {
      // use the objective top score and fetch a version of the
      // solution from the solution service
      _topScore = topScore;
      // The solution service must hold a solution for the objective's top-score hash. A null
      // result fails at safeClone on the next line.
      _topSolution = findResource(RiseResources.SOLN_SERVICE).getSolution(topScore.getHashCode());
      _topSolution = _topSolution.safeClone();

      LOGGER.debug("current top score: " + topScore);
    }

    // Whichever branch ran, a top score, a top solution and that solution's hash must all be
    // present.
    Preconditions.checkNotNull(_topScore);
    Preconditions.checkNotNull(_topSolution);
    Preconditions.checkNotNull(_topSolution.getHashCode());
  }

  // -------------------------------------------------------------------------

  @Override
  public boolean isNewTopScore(ObjectiveScore inScore) {
    // A negative comparison means inScore is preferred. A tie keeps the current top.
    if (_outcomePreference.compare(inScore, _topScore) < 0) {
      // Only the score reference changes here. The solution is copied in afterIteration, so
      // getTopSolution lags until that call.
      _topScore = inScore;
      _iterationNewTopScore = true;
      return true;
    }

    return false;
  }

  @Override
  public ObjectiveScore getTopScore() {
    return _topScore;
  }

  // -------------------------------------------------------------------------

  @Override
  public void afterIteration(IterationRecord inRecord) {
    // If a new top solution was found, we ensure that the
    // copy of the solution held by this instance is up to date.
    if (_iterationNewTopScore) {
      // The stored reference from isNewTopScore may be an instance the caller overwrites each
      // iteration. A clone of the accepted score replaces it here.
      _topScore = inRecord.getAcceptedScore().safeClone();
      // Values are copied into the held instance, which is never shared with the record's
      // solution.
      _topSolution.copyValueOf(inRecord.getAcceptedSolution());
    }
    _iterationNewTopScore = false;
  }

  @Override
  public Solution getTopSolution() {
    return _topSolution;
  }

  @Override
  public boolean isIterationNewTopScore() {
    return _iterationNewTopScore;
  }
}
