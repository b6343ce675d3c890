/*
 * Marks individual bit indices as tabu for a number of iterations after they are flipped, using
 * the inherited iteration counter and tenure. setTabu records an expiry per bit, and isTabu
 * compares it with the current iteration, so the restriction never looks at the solution.
 */
package com.talbero.optimization.rise.dv.bitsetdv;

import com.talbero.optimization.rise.nbhd.HasDvIndex;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.tabu.AbstractTabuRestriction;

import java.util.Arrays;

/**
 * Tabu restriction that forbids flipping a bit again until its tenure has expired.
 */
public class BitSetTabuRestriction
        extends AbstractTabuRestriction<BitSetFlipMove>
        implements HasDvIndex {

    private final int _dvIndex;
    /**
     * One expiry iteration per bit index; a move whose bit index is not below the length given at
     * construction throws ArrayIndexOutOfBoundsException.
     */
    private final int[] _expires;

    public BitSetTabuRestriction(final int inDvIndex, final int inMaxLength) {
        _dvIndex = inDvIndex;
        _expires = new int[inMaxLength];
        setTenure(5);
    }

    public int getDvIndex() {
        return _dvIndex;
    }

    public boolean isTabu(final BitSetFlipMove inMove, final Solution inSolution) {
        return _expires[inMove._bitIndex] >= _iteration;
    }

    public void setTabu(final BitSetFlipMove inMove, final Solution inSolution) {
        // Example: with tenure 5 at iteration 10 the expiry is 15, and because isTabu uses >=, the
        // bit stays tabu through iteration 15 inclusive.
        _expires[inMove._bitIndex] = _iteration + _tenure;
    }

    public void clear() {
        Arrays.fill(_expires, 0);
    }

    @Override
    public boolean test(Move inMove) {
        return true;
    }
}
