package com.talbero.optimization.rise.nbhd;

import com.talbero.optimization.rise.dv.DecisionState;

/**
 * A change to a DecisionState that can be undone.
 */
public interface Move {
    void executeMove(DecisionState inState);

    /**
     * Reverses executeMove on the same state.
     */
    void undoMove(DecisionState inState);

    /**
     * Index of the decision variable the move changes, -1 when none.
     */
    int getDvIndex();
}
