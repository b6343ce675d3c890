/*
 * Returns the same fixed list of flip moves for every solution, whatever the current bit values,
 * so each move may turn its bit either on or off. The list passed in is kept by reference and
 * returned as is. isProductive reports true unconditionally, since the constructor has already
 * required that list to be non-empty.
 */
package com.talbero.optimization.rise.dv.bitsetdv;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.nbhd.AbstractNbhd;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.SingleDvNbhd;
import com.talbero.optimization.rise.soln.Solution;

import java.util.Collection;
import java.util.List;

/**
 * Neighborhood for flipping bits in a {@link BitSetDv}.  This implementation only returns
 * moves with fixed indices.
 */
public class BitSetFlipNbhd extends AbstractNbhd
        implements SingleDvNbhd {

    final int _dvIndex;
    final List<BitSetFlipMove> _moves;

    public BitSetFlipNbhd(final String inNbhdName, final int inDvIndex, final List<BitSetFlipMove> inMoves) {
        super(inNbhdName);
        Preconditions.checkState(!inMoves.isEmpty());
        _dvIndex = inDvIndex;
        _moves = inMoves;
    }

    public int getDvIndex() {
        return _dvIndex;
    }

    public Collection<? extends Move> generateMoves(final Solution inSolution) {
        return _moves;
    }

    public boolean isProductive(final Solution inSolution) {
        return true;
    }
}
