/*
 * Publishes a proposed solution by cloning it, checking that the hash it carries matches one
 * recomputed from its decision state, scoring it with the objective's evaluator, then storing it
 * in the solution service and adding the score to the objective. initSub must run before publish,
 * since it looks up the service, objective, evaluator and hasher that publish uses. Every use of
 * the hasher, both its assignment and each hash computation, is serialized through the private
 * lock object.
 */
package com.talbero.optimization.rise.search.publish;

import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveEvaluator;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.soln.SolutionService;

/**
 * Evaluates a proposed solution and adds it to the solution service.
 */
public class BasicSolutionPublisher extends AbstractAppComponent implements SolutionPublisher {

  // -------------------------------------------------------------------------

  private final Object _hasherLock = new Object();

  /**
   * These are null until initSub fills them from the application's resources.
   */
  private SolutionService     _solutionService;
  private Objective           _objective;
  private ObjectiveEvaluator<ObjectiveScore> _evaluator;
  private DecisionStateHasher _hasher;

  // -------------------------------------------------------------------------

  @Override
  protected void initSub(AppContext inContext) {
    _solutionService = findResource(RiseResources.SOLN_SERVICE);
    _objective = findResource(SearchResources.OBJECTIVE);
    _evaluator = _objective.getEvaluator();

    synchronized(_hasherLock) {
      _hasher = findResource(RiseResources.DV_HASHER);
    }
  }

  // -------------------------------------------------------------------------

  @Override
  public ObjectiveScore publish(Solution inSolution) {
    // Everything after this works on the result of safeClone rather than on inSolution, so the
    // hash reassignment in checkHash is applied to that result.
    Solution soln = inSolution.safeClone();
    checkHash(soln);

    // The same score instance is handed to the objective in innerPublish and returned to the
    // caller.
    ObjectiveScore score = _evaluator.evaluate(soln);
    innerPublish(soln, score);

    return score;
  }

  // -------------------------------------------------------------------------

  /*
   * Checks for the consistency of the hashcode carried with the solution and
   * the values of the decision state.
   */
  protected void checkHash(Solution inSolution) {
    // The hash is captured before assignHash recomputes it, so the comparison relies on assignHash
    // updating what getHashCode reports; a null previous hash always passes, and the solution
    // simply receives a fresh hash.
    HashCode prev = inSolution.getHashCode();
    synchronized(_hasherLock) {
      _hasher.assignHash(inSolution.getDecisionState());
    }
    if (prev == null || prev.equals(inSolution.getHashCode())) {
      return;
      
    } else {
      // A non-null carried hash that differs from the recomputed one means the carried hash no
      // longer matches the decision values.
      throw new IllegalStateException("attempt to publish solution with an invalid hash " + inSolution);
    }
  }

  // -------------------------------------------------------------------------

  /*
   * Adds the immutable solution and score to the services used for tracking
   * search results.
   */
  protected void innerPublish(Solution inSolution, ObjectiveScore inScore) {
    // If an equal solution is already stored it is left in place, yet the score is still added to
    // the objective below.
    _solutionService.putIfAbsent(inSolution);
    _objective.add(inScore);
  }

  // -------------------------------------------------------------------------
}
