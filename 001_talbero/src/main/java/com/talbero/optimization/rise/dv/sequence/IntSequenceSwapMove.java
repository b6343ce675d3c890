/*
 * Swaps two positions of the IntSequence at a given decision-variable index. Because a swap is its
 * own inverse, undoing it simply performs the same swap again.
 */
package com.talbero.optimization.rise.dv.sequence;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.nbhd.Move;

/**
 * Models the swapping of two values in {@link IntSequence}.
 */
public class IntSequenceSwapMove implements Move {
    private final int _dvIndex;
    /**
     * Public and mutable, so a caller can retarget the move without creating a new instance.
     */
    public int _indexOne, _indexTwo;


    public IntSequenceSwapMove(int inDvIndex, int inIndexOne, int inIndexTwo) {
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
        IntSequence seq = (IntSequence) inState.get(_dvIndex);
        seq.swap(_indexOne, _indexTwo);
    }

    @Override
    public void undoMove(DecisionState inState) {
        // Swapping the same two positions twice restores the original order, provided the sequence
        // was not changed in between.
        executeMove(inState);
    }

    @Override
    public String toString() {
        return "IntSequenceSwapMove{" +
                "_dvIndex=" + _dvIndex +
                ", _indexOne=" + _indexOne +
                ", _indexTwo=" + _indexTwo +
                '}';
    }
}
