/*
 * Toggles one bit of the bit-set variable at a given index in a DecisionState. A flip is its own
 * inverse, so executeMove and undoMove run the same code, and calling one after the other restores
 * the bit.
 */
package com.talbero.optimization.rise.dv.bitsetdv;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.nbhd.Move;

/**
 * Represents a move that flips a single bit in a bit set from {@code 0} to {@code 1} or back.
 */
public class BitSetFlipMove implements Move {

    public final int _dvIndex;
    /**
     * Public so the neighborhoods and the tabu restriction read it directly.
     */
    public final int _bitIndex;

    public BitSetFlipMove(final int inDvIndex, final int inBitIndex) {
        _dvIndex = inDvIndex;
        _bitIndex = inBitIndex;
    }

    public void executeMove(final DecisionState inState) {
        inState.<BitSetDv>get(_dvIndex).flip(_bitIndex);
    }

    public void undoMove(final DecisionState inState) {
        inState.<BitSetDv>get(_dvIndex).flip(_bitIndex);
    }

    public int getDvIndex() {
        return _dvIndex;
    }

    @Override
    public String toString() {
        return "BitSetFlipMove{" +
                "_dvIndex=" + _dvIndex +
                ", _bitIndex=" + _bitIndex +
                '}';
    }
}
