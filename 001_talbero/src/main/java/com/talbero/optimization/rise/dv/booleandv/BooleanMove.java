/*
 * Negates the boolean variable at a fixed index of a DecisionState. Negation is its own inverse,
 * so undoMove repeats executeMove, and running both returns the value to where it started.
 */
package com.talbero.optimization.rise.dv.booleandv;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.nbhd.Move;

/**
 * A move class that inverts a boolean.
 */
public class BooleanMove implements Move {

    private final int _dvIndex;

    public BooleanMove(final int inDvIndex) {
        _dvIndex = inDvIndex;
    }

    public int getDvIndex() {
        return _dvIndex;
    }

    public void executeMove(final DecisionState inState) {
        final BooleanDv dv = inState.<BooleanDv>get(_dvIndex);
        dv._value = !dv._value;
    }

    public void undoMove(final DecisionState inState) {
        final BooleanDv dv = inState.<BooleanDv>get(_dvIndex);
        dv._value = !dv._value;
    }
}
