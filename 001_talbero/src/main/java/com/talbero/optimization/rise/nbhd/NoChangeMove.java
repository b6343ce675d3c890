package com.talbero.optimization.rise.nbhd;

import com.talbero.optimization.rise.dv.DecisionState;

/**
 * Simplistic class to represent a "non-move" move. That is, it does not change a DV.
 */
public class NoChangeMove implements Move {

  @Override
  public void executeMove( DecisionState state ) {
    // no change
  }

  @Override
  public void undoMove( DecisionState state ) {
    // no change
  }

  @Override
  public int getDvIndex() {
    // Returns -1 because this move touches no DV, so it is not a valid index.
    return -1;
  }
}
