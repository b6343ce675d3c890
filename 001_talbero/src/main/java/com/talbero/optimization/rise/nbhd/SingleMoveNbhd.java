package com.talbero.optimization.rise.nbhd;

import com.talbero.optimization.rise.soln.Solution;

/**
 * A {@link Nbhd} having only one {@link Move}, which is generated directly via the {@link #getMove(Solution)} method.
 */
public interface SingleMoveNbhd extends FixedSizeNbhd {

  /**
   * Creates a single move from this neighborhood.
   *
   * @param solution parent solution for which to generate this neighborhood move
   * @return move
   */
  Move getMove( Solution solution );

}
