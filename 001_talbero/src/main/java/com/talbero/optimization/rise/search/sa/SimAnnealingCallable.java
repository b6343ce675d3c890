package com.talbero.optimization.rise.search.sa;

import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.SingleMoveNbhd;
import com.talbero.optimization.rise.nbhd.strategy.NbhdStrategy;
import com.talbero.optimization.rise.objective.ObjectiveEvaluator;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.AbstractSearchCallable;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.publish.TopScoreTracker;
import com.talbero.optimization.rise.soln.ResultsBuilder;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.soln.SolutionService;

import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Implementation of the "classical" Kirkpatrick Simulated Annealing
 * algorithm.  Is is expected that searchCounters will be the standard
 * mutable implementation (not thread-safe) such that this instance can be
 * used on a single thread.
 *
 */
public class SimAnnealingCallable extends AbstractSearchCallable {

  // -------------------------------------------------------------------------

  private static final Logger LOGGER = Logger.getLogger(SimAnnealingCallable.class);

  // -------------------------------------------------------------------------

  protected final Random _random = new Random();

  protected final double _initTemp = 5000.0;
  /**
   * call() does not reset this, so a later call continues from the current temperature.
   */
  protected       double _temp = _initTemp;

  protected StopCondition     _stopCondition;
  protected SolutionService   _solnService;
  protected TopScoreTracker   _topScoreTracker;
  protected ObjectiveEvaluator<ObjectiveScore> _evaluator;
  protected DecisionStateHasher _hasher;

  // -------------------------------------------------------------------------

  @Override
  public void start() {
    super.start();
    _stopCondition = findResource(SearchResources.STOP_CONDITION);
    _solnService = findResource(RiseResources.SOLN_SERVICE);
    _topScoreTracker = findResource(SearchResources.TOP_SCORE_TRACKER);
    _evaluator = findResource(SearchResources.OBJECTIVE).getEvaluator();
    _hasher = findResource(RiseResources.DV_SERVICE).createHasher();
  }
  // -------------------------------------------------------------------------

  @Override
  public SearchResult call() throws Exception {
    LOGGER.debug("starting search...");

    // init iteration counters and initial score
    //
    _counters.resetCounters();
    // prevSoln is overwritten by copyValueOf on every accepted move, so it must not be the initial
    // solution instance itself.
    Solution prevSoln = getInitialSolution().safeClone();
    ObjectiveScore prevScore = _evaluator.evaluate(prevSoln);

    // Create the (mutable) solution builder and set the
    // starting values.  A clone of the "testScore" will be
    // accepted by the publisher.
    ResultsBuilder testSoln = _solnService.createResultsBuilder();
    testSoln.setPreviousSolution(prevSoln);

    // A separate instance that evaluate overwrites in place each iteration, leaving prevScore
    // intact until a move is accepted.
    ObjectiveScore testScore = prevScore.safeClone();

    // set the accepted (initial) values in the iteration result.
    // any listeners added by the moves can use the record to get
    // the accepted score as a reference point.
    //
    _iterationRecord.setAcceptedScore(testScore);
    // The record holds the live testScore and testSoln, so listeners see each iteration's values
    // through these references.
    _iterationRecord.setAcceptedSolution(testSoln);

    // standard iteration look
    //
    NbhdStrategy nbhdSelection = findResource(SearchResources.NBHD_STRATEGY);
    while (! _stopCondition.isStopped(_counters)) {
      // Look across all the neighborhoods (not that will be filtered by
      // the neighborhood strategy).
      SingleMoveNbhd n = (SingleMoveNbhd) nbhdSelection.nextNbhd(prevSoln);

      // randomly select the next move
      // AND
      // allow local search to accept the move as it sees fit.
      Move m = n.getMove(prevSoln);
      // The move is applied tentatively. It is then either accepted or rolled back, so testSoln
      // never carries a rejected move.
      testSoln.update(m);

      _evaluator.evaluate(testSoln, testScore); 
      if (acceptNewScore(prevScore, testScore)) {
        testSoln.accept(m);
        _hasher.assignHash(testSoln.getDecisionState());
        // After acceptance prevSoln must match testSoln, because the next neighborhood and move
        // are drawn from prevSoln.
        prevSoln.copyValueOf(testSoln);

        // testScore is overwritten in each iteration. However,
        // clients of the top tracker (if overridden)
        // may make a clone and hold that instance. The sync
        // lock does NOT provide an implied guarantee to the
        // clients of that instance. To protect against that
        // scenario, we safe clone the top scores before
        // re-assigning it to this instance.
        prevScore = testScore.safeClone();

        // the publisher will be able to report if the
        // score is better than any other result from this
        // thread. Once score is published, we create a copy
        // that we can further manipulate safely.
        if (_topScoreTracker.isNewTopScore(testScore)) {
          _iterationRecord.setNewTopScore();
        }

      } else {
        testSoln.rollback(m);
      }

      // notify any listeners. The search loop takes
      // care of making the next call for the new result instance
      nextIteration();
    }

    return createSearchResult();
  }

  // -------------------------------------------------------------------------

  protected boolean acceptNewScore(ObjectiveScore inPrevScore, ObjectiveScore inNextScore) {
    // For example, at temperature 5000 a candidate 500 worse is accepted with probability
    // exp(-0.1) ≈ 0.905. At temperature 50 the probability is exp(-10) ≈ 0.000045.
    double prev = inPrevScore.getScore();
    double next = inNextScore.getScore();

    // The objective is minimized. Equal scores are accepted too, and such iterations skip the
    // cooling check below.
    if (next <= prev) {
      // improved solution always accepted
      return true;
    }

    // 2^12 = 4096
    //
    if ((_iterationRecord.getIterationNumber() & (4096 -1)) == 0) {
      // time to cool
      _temp *= 0.99;
      // Cooling by 0.99 takes about 2,680 steps to go from 5000 to below 1e-8, which is roughly 11
      // million iterations. The temperature then restarts at _initTemp.
      if (_temp < 0.00000001) {
        _temp = _initTemp;
      }
    }

    // the objective is to be minimized and we have a potentially
    // unbounded accumulation of extra costs, so the threshold for
    // accepting a worse solution is based on the difference between
    // the candidate and previous score
    return _random.nextDouble() < Math.exp(-(next - prev) / _temp);
  }
}
