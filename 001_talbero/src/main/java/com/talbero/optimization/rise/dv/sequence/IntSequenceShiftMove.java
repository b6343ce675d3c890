package com.talbero.optimization.rise.dv.sequence;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.nbhd.Move;

/**
 * Models a move where an elem is shifted from one index to another.
 */
public class IntSequenceShiftMove implements Move {
    private final int _dvIndex;

    /**
     * Element in this index will be moved out.
     */
    public int _indexOne;
    /**
     * Element will be inserted into this position.
     */
    public int _indexTwo;

    /**
     * With this constructor both indexes stay 0 until the caller sets them.
     */
    public IntSequenceShiftMove(int inDvIndex) {
        _dvIndex = inDvIndex;
    }

    public IntSequenceShiftMove(int inDvIndex, int inIndexOne, int inIndexTwo) {
        _dvIndex = inDvIndex;
        _indexOne = inIndexOne;
        _indexTwo = inIndexTwo;
    }

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }

    @Override
    public void executeMove(DecisionState inState) {
        IntSequence sequence = (IntSequence) inState.get(_dvIndex);
        sequence.shift(_indexOne, _indexTwo);
    }

    @Override
    public void undoMove(DecisionState inState) {
        IntSequence sequence = (IntSequence) inState.get(_dvIndex);
        // Shifting back from _indexTwo to _indexOne reverses the move, e.g. [a,b,c,d] shift(0,2)
        // gives [b,c,a,d], and shift(2,0) restores [a,b,c,d].
        sequence.shift(_indexTwo, _indexOne);
    }

    @Override
    public String toString() {
        return "IntSequenceShiftMove{" +
                "_indexOne=" + _indexOne +
                ", _indexTwo=" + _indexTwo +
                '}';
    }
}
