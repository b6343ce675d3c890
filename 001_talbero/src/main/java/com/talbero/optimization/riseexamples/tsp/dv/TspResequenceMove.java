package com.talbero.optimization.riseexamples.tsp.dv;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.sequence.VarLengthIntSequenceDv;
import com.talbero.optimization.rise.nbhd.Move;

/**
 * A move that replaces the complete sequence with a prepared one
 */
public class TspResequenceMove implements Move {

    VarLengthIntSequenceDv _sequence;
    VarLengthIntSequenceDv _restore;
    int _dvIndex;

    @Override
    public void executeMove(DecisionState inState) {
        // Copy the complete edge sequence
        VarLengthIntSequenceDv dv = (VarLengthIntSequenceDv) inState.get(0);
        // The current value is saved first so undoMove can put it back, so undo is only meaningful
        // after an execute on the same state.
        _restore.copyValueOf(dv);
        dv.copyValueOf(_sequence);
    }

    @Override
    public void undoMove(DecisionState inState) {
        // Copy the complete edge sequence
        VarLengthIntSequenceDv dv = (VarLengthIntSequenceDv) inState.get(0);
        dv.copyValueOf(_restore);
    }

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }
}
