/*
 * A reversible insertion into the IntSequence held at a given decision-variable index. The caller
 * sets the target position and element before executeMove, and undoMove removes at that same
 * position.
 */
package com.talbero.optimization.rise.dv.sequence;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.nbhd.Move;

/**
 * A model of insertion of an element into an {@link com.talbero.optimization.rise.dv.sequence.IntSequence sequence}.
 */
public class IntSequenceInsertMove implements Move {
    final int _dvIndex;
    /**
     * Public and mutable, so one instance can be reused for many candidate insertions by resetting
     * these before each execute.
     */
    public int _index, _elem;


    public IntSequenceInsertMove(int inDvIndex) {
        _dvIndex = inDvIndex;
    }

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }

    public int getElem() {
        return _elem;
    }

    @Override
    public void executeMove(DecisionState inState) {
        // The decision variable at _dvIndex must be an IntSequence, or the cast throws
        // ClassCastException.
        IntSequence s = (IntSequence) inState.get(_dvIndex);
        s.insert(_index, _elem);
    }

    @Override
    public void undoMove(DecisionState inState) {
        // This restores the sequence only if nothing else changed it since executeMove, because it
        // removes by position, not by value.
        IntSequence s = (IntSequence) inState.get(_dvIndex);
        s.remove(_index);
    }

    @Override
    public String toString() {
        return "IntSequenceInsertMove{" +
                "_index=" + _index +
                ", _elem=" + _elem +
                '}';
    }
}
