/*
 * Precomputes every shift move between positions 1 and the last, leaving out moves to an adjacent
 * position and any involving position 0. The list is built once and is immutable, and every call
 * returns that same list whatever the solution holds. The neighbourhood offers itself only for
 * sequences with no absent elements, since the stored indices assume the full length.
 */
package com.talbero.optimization.riseexamples.tsp.dv;

import com.google.common.collect.ImmutableList;
import com.talbero.optimization.rise.dv.sequence.IntSequence;
import com.talbero.optimization.rise.dv.sequence.IntSequenceShiftMove;
import com.talbero.optimization.rise.nbhd.AbstractNbhd;
import com.talbero.optimization.rise.nbhd.FixedSizeNbhd;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.SingleDvNbhd;
import com.talbero.optimization.rise.soln.Solution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A shift neighborhood where the decision variable is an {@link IntSequence}
 */
public class TspShiftNbhd extends AbstractNbhd implements SingleDvNbhd, FixedSizeNbhd {

    static int cardinality(int inSeqLength) {
        if (inSeqLength >= 3) {
            // Each of the two loops in the constructor adds (n-2)(n-3)/2 moves; for n=5 this gives
            // 6: 1→3, 1→4, 2→4, 3→1, 4→2, 4→1.
            return (inSeqLength - 2) * (inSeqLength - 3);
        } else {
            return 0;
        }
    }

    private final List<IntSequenceShiftMove> _moves; // The list of shift moves

    private final int _dvIndex;

    //======================================================================================================================

    public TspShiftNbhd(String inNbhdName, int inDvIndex, int inSeqLength) {
        super(inNbhdName);
        _dvIndex = inDvIndex;
        List<IntSequenceShiftMove> temp = new ArrayList<IntSequenceShiftMove>(TspShiftNbhd.cardinality(inSeqLength));
        for (int fromIndex = 1; fromIndex < inSeqLength; fromIndex++) {
            // Forward targets start two places on, so a shift to the next position is never built.
            for (int toIndex = fromIndex + 2; toIndex < inSeqLength; toIndex++) {
                temp.add(new IntSequenceShiftMove(inDvIndex, fromIndex, toIndex));
            }
            // Backward targets stop above 0, so the first element is never displaced.
            for (int toIndex = fromIndex - 2; toIndex > 0; toIndex--) {
                temp.add(new IntSequenceShiftMove(inDvIndex, fromIndex, toIndex));
            }
        }
        _moves = ImmutableList.copyOf(temp);
    }

    //======================================================================================================================

    @Override
    public int getNbhdSize() {
        return _moves.size();
    }

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }

    @Override
    public Collection<? extends Move> generateMoves(Solution inSolution) {
        return _moves;
    }

    @Override
    public boolean isProductive(Solution inSolution) {
        IntSequence s = (IntSequence) inSolution.getDecisionState().get(_dvIndex);
        // The indices reach inSeqLength-1, so any absent element, which shortens the sequence,
        // makes the neighbourhood unproductive.
        return s.getAbsentCount() == 0 && !_moves.isEmpty();
    }
}
