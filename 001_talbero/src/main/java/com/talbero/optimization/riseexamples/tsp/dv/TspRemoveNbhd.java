/*
 * Offers removal of any tour position except 0. Moves for positions 1 to the city count minus one
 * are built once. generateMoves returns a prefix view sized to the current tour length, so no move
 * objects are created per call.
 */
package com.talbero.optimization.riseexamples.tsp.dv;

import com.talbero.optimization.rise.dv.sequence.IntSequence;
import com.talbero.optimization.rise.dv.sequence.IntSequenceRemoveMove;
import com.talbero.optimization.rise.nbhd.AbstractNbhd;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.SingleDvNbhd;
import com.talbero.optimization.rise.soln.Solution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TspRemoveNbhd extends AbstractNbhd implements SingleDvNbhd {

    private final List<IntSequenceRemoveMove> _moves;
    private final int _dvIndex;

    public TspRemoveNbhd(String inNbhdName, int inDvIndex, int inSeqLength) {
        super(inNbhdName);
        _dvIndex = inDvIndex;
        _moves = createMoves(inSeqLength - 1, inDvIndex);
    }

    static List<IntSequenceRemoveMove> createMoves(int inMoveCount, int inDvIndex) {
        List<IntSequenceRemoveMove> moves = new ArrayList<>(inMoveCount);

        for (int i = 0; i < inMoveCount; ) {
            // The pre-increment makes positions start at 1: a count of 3 gives moves for positions
            // 1, 2 and 3.
            moves.add(new IntSequenceRemoveMove(inDvIndex, ++i));
        }

        return moves;
    }

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }

    @Override
    public Collection<? extends Move> generateMoves(Solution inSolution) {
        IntSequence s = (IntSequence) inSolution.getDecisionState().get(_dvIndex);
        // Example: a tour of length 5 gets the moves for positions 1 to 4.
        return _moves.subList(0, s.getLength()-1);
    }

    @Override
    public boolean isProductive(Solution inSolution) {
        IntSequence s = (IntSequence) inSolution.getDecisionState().get(_dvIndex);
        // A tour of length 1 holds only the depot, so there is nothing to remove.
        return s.getLength() > 1;
    }
}
