/*
 * A reversible removal from the IntSequence at a given decision-variable index. executeMove
 * records the element it takes out, so undoMove can put that same element back at the same
 * position.
 */
package com.talbero.optimization.rise.dv.sequence;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.nbhd.Move;

/**
 * A model of removal of an element from an {@link com.talbero.optimization.rise.dv.sequence.IntSequence sequence}.
 */
public class IntSequenceRemoveMove implements Move {
    final int _dvIndex;
    public final int _remIndex;
    /**
     * Not supplied by the caller; it is filled in by executeMove and read by undoMove and setTabu.
     */
    public int _elem;


    public IntSequenceRemoveMove(int inDvIndex, int inRemoveIndex) {
        _dvIndex = inDvIndex;
        _remIndex = inRemoveIndex;
    }

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }

    @Override
    public void executeMove(DecisionState inState) {
        IntSequence s = (IntSequence) inState.get(_dvIndex);
        // Recording the removed value here is what makes undo possible, since the position alone
        // cannot identify it.
        _elem = s.remove(_remIndex);
    }

    @Override
    public void undoMove(DecisionState inState) {
        IntSequence s = (IntSequence) inState.get(_dvIndex);
        // Valid only after executeMove, since _elem holds the value it removed.
        s.insert(_remIndex, _elem);
    }

    @Override
    public String toString() {
        return "IntSequenceRemoveMove{" +
                "_remIndex=" + _remIndex +
                ", _elem=" + _elem +
                '}';
    }
}
