package com.talbero.optimization.rise.nbhd;

import com.talbero.optimization.rise.search.evaluation.NbhdEvaluator;
import com.talbero.optimization.rise.soln.Solution;

import java.util.Collection;

public abstract class AbstractNbhd implements Nbhd {

  protected final String _nbhdName;

  /**
   * Constructor.
   *
   * @param nbhdName neighborhood name
   */
  public AbstractNbhd(String nbhdName) {
    _nbhdName = nbhdName;
  }

  @Override
  public final String getNbhdName() {
    return _nbhdName;
  }

  @Override
  public void generateMoves(Solution solution, NbhdEvaluator evaluator) {
    evaluator.addMoves(generateMoves(solution));
  }

  /**
   * Generates the {@link Move}s this neighborhood knows how to execute for the given solution.
   *
   * @param solution parent solution
   * @return collection of moves
   */
  protected abstract Collection<? extends Move> generateMoves(Solution solution);

  @Override
  public String toString() {
    return getClass().getSimpleName() + " [" + _nbhdName + ']';
  }

}
