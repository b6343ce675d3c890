/*
 * Precomputes one swap move for every unordered pair of positions from 1 to the last, leaving
 * position 0 fixed. The immutable list is built once in the constructor and returned unchanged on
 * every call, and its size is the fixed neighbourhood size.
 */
package com.talbero.optimization.riseexamples.tsp.dv;

import com.google.common.collect.ImmutableList;
import com.talbero.optimization.rise.dv.sequence.IntSequenceSwapMove;
import com.talbero.optimization.rise.nbhd.AbstractNbhd;
import com.talbero.optimization.rise.nbhd.FixedSizeNbhd;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.SingleDvNbhd;
import com.talbero.optimization.rise.soln.Solution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TspSwapNbhd extends AbstractNbhd implements SingleDvNbhd, FixedSizeNbhd {

    static int cardinality(int inLength) {
        // Pairs drawn from the n-1 positions after 0; for n=4 this is 3: (1,2), (1,3) and (2,3).
        return ((inLength - 1) * (inLength - 2)) / 2;
    }

    private final List<IntSequenceSwapMove> _moves; // The list of swap moves

    private final int _dvIndex;

    //======================================================================================================================

    public TspSwapNbhd(String inNbhdName, int inDvIndex, int inLength) {
        super(inNbhdName);

        _dvIndex = inDvIndex;

        List<IntSequenceSwapMove> temp = new ArrayList<IntSequenceSwapMove>(TspSwapNbhd.cardinality(inLength));
        // Taking j greater than i builds each pair once, so no swap and its mirror are both
        // present.
        for (int i = 1; i < inLength; i++) {
            for (int j = i + 1; j < inLength; j++) {
                temp.add(new IntSequenceSwapMove(inDvIndex, i, j));
            }
        }
        _moves = ImmutableList.copyOf(temp);
    }

    //======================================================================================================================
    @Override
    public Collection<? extends Move> generateMoves(Solution inSolution) {
        return _moves;
    }

    @Override
    public boolean isProductive(Solution inSolution) {
        // Reports productive whatever the solution holds, including when elements are absent.
        return true;
    }

    @Override public int getDvIndex() {
        return _dvIndex;
    }

    //======================================================================================================================

    @Override
    public int getNbhdSize() {
        return _moves.size();
    }
}
