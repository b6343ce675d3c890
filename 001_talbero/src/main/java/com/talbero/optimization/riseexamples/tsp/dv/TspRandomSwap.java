package com.talbero.optimization.riseexamples.tsp.dv;

import com.carrotsearch.hppc.XorShift128P;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.talbero.optimization.rise.dv.sequence.IntSequence;
import com.talbero.optimization.rise.dv.sequence.IntSequenceSwapMove;
import com.talbero.optimization.rise.nbhd.AbstractSingleMoveNbhd;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.RandomNbhd;
import com.talbero.optimization.rise.soln.Solution;

import java.util.Collection;

/**
 * One swap of two distinct random positions of the current route, never the leading depot. The
 * single move object is mutated in place on every call.
 */
public class TspRandomSwap extends AbstractSingleMoveNbhd implements RandomNbhd {

    private final XorShift128P _random = new XorShift128P();
    final IntSequenceSwapMove _move;
    final Collection<IntSequenceSwapMove> _moves;

    /**
     *
     * @param inNbhdName neighborhood name
     * @param inDvIndex decision variable index - must be that of a sequence
     * @param inLength total sequence length including zero-elements
     */
    public TspRandomSwap(String inNbhdName, int inDvIndex, int inLength) {

        super(inNbhdName);

        // At least 3 positions are needed so that two distinct non-depot positions exist. With
        // fewer, the loop below would never end.
        Preconditions.checkState(inLength > 2);
        _move = new IntSequenceSwapMove(inDvIndex, 0, 0);
        // getMove and generateMoves both hand out this same mutated instance.
        _moves = ImmutableList.of(_move);
    }

    @Override
    public Move getMove(Solution inSolution) {
        randomize(inSolution);
        return _move;
    }

    @Override
    public Collection<? extends Move> generateMoves(Solution inSolution) {
        randomize(inSolution);
        return _moves;
    }

    protected void randomize(Solution inSolution) {
        // Random draws 0..maxIndex-1 are shifted by 1, so a route of length 5 yields positions 1..4.
        // After a remove the route is shorter than the city count.
        int maxIndex = getLength(inSolution) - 1;
        int index1 = _random.nextInt(maxIndex);
        int index2 = _random.nextInt(maxIndex);

        // Redraw until the indices differ. This ends because at least two values are possible.
        while (index1 == index2) {
            index2 = _random.nextInt(maxIndex);
        }

        // +1 for both indices as they start after the front zero
        _move._indexOne = index1 + 1;
        _move._indexTwo = index2 + 1;
    }

    @Override
    public boolean isProductive(Solution inSolution) {
        return getLength(inSolution) > 2;
    }

    private int getLength(Solution inSolution) {
        return ((IntSequence) inSolution.getDecisionState().get(_move.getDvIndex())).getLength();
    }

}
