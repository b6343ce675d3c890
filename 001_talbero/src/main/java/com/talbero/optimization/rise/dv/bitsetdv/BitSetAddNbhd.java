/*
 * Offers, for one bit-set decision variable, only those flip moves from a fixed candidate list
 * whose bit is currently clear, so applying any of them turns a bit on. The candidate bits are
 * also folded into one BitSet at construction. This lets isProductive test all of them against the
 * variable a whole word at a time instead of scanning each move. As a result, isProductive is true
 * exactly when generateMoves would return at least one move.
 */
package com.talbero.optimization.rise.dv.bitsetdv;

import com.carrotsearch.hppc.BitSet;
import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.nbhd.AbstractNbhd;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.SingleDvNbhd;
import com.talbero.optimization.rise.soln.Solution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Neighborhood for toggling a BitSet from {@code false} to {@code true} (only)
 */
public class BitSetAddNbhd extends AbstractNbhd
        implements SingleDvNbhd {

    private final int _dvIndex;
    /**
     * Candidate moves supplied by the caller, held by reference; duplicates are kept, and each one
     * yields its own move.
     */
    private final List<BitSetFlipMove> _source;
    /**
     * Reused output list, cleared on every generateMoves call, so a collection returned earlier
     * changes when moves are generated again.
     */
    private final List<BitSetFlipMove> _moves;
    /**
     * Union of all candidate bit indices, built once; duplicate indices collapse into a single
     * bit.
     */
    private final BitSet _cells;

    static BitSet movesToBits(final List<BitSetFlipMove> inMoves) {
        final BitSet bits = new BitSet();
        for (final BitSetFlipMove m : inMoves) {
            bits.set(m._bitIndex);
        }
        return bits;
    }

    public BitSetAddNbhd(final String inNbhdName, final int inDvIndex, final List<BitSetFlipMove> inSource) {
        super(inNbhdName);
        // An empty candidate list fails here with IllegalStateException.
        Preconditions.checkState(!inSource.isEmpty());
        _dvIndex = inDvIndex;
        _source = inSource;
        _moves = new ArrayList<>(_source.size());
        _cells = movesToBits(inSource);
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
            if (!dv.get(m._bitIndex)) {
                _moves.add(m);
            }
        }
        return _moves;
    }

    @Override
    public boolean isProductive(final Solution inSolution) {
        final BitSetDv dv = inSolution.getDecisionState().get(_dvIndex);
        return existsAnotB(_cells, dv);
    }

    /**
     * Reads the BitSets' backing words directly and looks only at words up to each set's wlen.
     * Example: A holds bits 3 and 70, so its words are [8, 64] with wlen 2, and B holds only bit 3
     * with wlen 1; word 0 gives 8 & ~8 = 0, then the tail loop finds word 1 = 64 and returns true.
     */
    static boolean existsAnotB(final BitSet inA, final BitSet inB) {
        final long[] arr1 = inA.bits;
        final long[] arr2 = inB.bits;
        final int numWords = Math.min(inA.wlen, inB.wlen);
        for (int i = 0; i < numWords; i++) {
            if ((arr1[i] & ~arr2[i]) != 0) {
                return true;
            }
        }
        // words of A beyond the end of B cannot be covered by B
        for (int i = numWords; i < inA.wlen; i++) {
            if (arr1[i] != 0) {
                return true;
            }
        }
        return false;
    }
}
