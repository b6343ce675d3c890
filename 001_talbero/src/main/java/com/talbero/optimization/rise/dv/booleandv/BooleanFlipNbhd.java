/*
 * Neighborhood over one boolean variable, holding a single move that negates it. The move and its
 * one-element collection are built once in the constructor and handed back on every call
 * regardless of the solution. No allocation happens per call, and every caller shares the same
 * move object.
 */
package com.talbero.optimization.rise.dv.booleandv;

import com.talbero.optimization.rise.nbhd.AbstractSingleMoveNbhd;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.SingleDvNbhd;
import com.talbero.optimization.rise.soln.Solution;

import java.util.Collection;
import java.util.Collections;

/**
 * A singleton neighborhood that simply flips a boolean.
 */
public class BooleanFlipNbhd extends AbstractSingleMoveNbhd
        implements SingleDvNbhd {

    private final int _dvIndex;
    private final BooleanMove _move;
    private final Collection<BooleanMove> _moves;

    public BooleanFlipNbhd(final String inNbhdName, final int inDvIndex) {
        super(inNbhdName);
        _dvIndex = inDvIndex;
        _move = new BooleanMove(inDvIndex);
        // Collections.singleton returns an immutable set, so callers cannot add to or remove from
        // the returned moves.
        _moves = Collections.singleton(_move);
    }

    public boolean isProductive(final Solution inSolution) {
        return true;
    }

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }

    @Override
    public Move getMove(final Solution inSolution) {
        return _move;
    }

    @Override
    public Collection<? extends Move> generateMoves(final Solution inSolution) {
        return _moves;
    }
}
