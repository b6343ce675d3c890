/*
 * Mirror of the add neighborhood: from a fixed candidate list it offers only the flip moves whose
 * bit is currently set, so each one turns a bit off. Unlike the add case it keeps no precomputed
 * union, and isProductive walks the candidates, stopping at the first set bit. A true result means
 * generateMoves will return at least one move.
 */
package com.talbero.optimization.rise.dv.bitsetdv;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.nbhd.AbstractNbhd;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.SingleDvNbhd;
import com.talbero.optimization.rise.soln.Solution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Neighborhood for toggling a BitSet from {@code true} to {@code false} (only)
 */
public class BitSetRemoveNbhd extends AbstractNbhd
        implements SingleDvNbhd {

    private final int _dvIndex;
    private final List<BitSetFlipMove> _source;
    /**
     * Reused between calls: each generateMoves clears and refills it, so a returned collection is
     * only valid until the next call.
     */
    private final List<BitSetFlipMove> _moves;

    public BitSetRemoveNbhd(final String inNbhdName, final int inDvIndex, final List<BitSetFlipMove> inSource) {
        super(inNbhdName);
        // An empty candidate list fails here with IllegalStateException.
        Preconditions.checkState(!inSource.isEmpty());
        _dvIndex = inDvIndex;
        _source = inSource;
        _moves = new ArrayList<>(_source.size());
    }

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }

    @Override
    public Collection<? extends Move> generateMoves(final Solution inSolution) {
        _moves.clear();
        final BitSetDv dv = inSolution.getDecisionState().get(_dvIndex);
        for (final BitSetFlipMove m : _source) {
            if (dv.get(m._bitIndex)) {
                _moves.add(m);
            }
        }
        return _moves;
    }

    @Override
    public boolean isProductive(final Solution inSolution) {
        final BitSetDv dv = inSolution.getDecisionState().get(_dvIndex);
        // Checks only the bits listed in the source moves for a set bit.
        for (final BitSetFlipMove m : _source) {
            if (dv.get(m._bitIndex)) {
                return true;
            }
        }
        return false;
    }
}
