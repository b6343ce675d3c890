/*
 * Tests the single-move boolean neighborhood: its reported size, the type of move it returns, and
 * that generateMoves hands back the very same one-element collection each time.
 */
package com.talbero.optimization.rise.dv.booleandv;

import com.google.common.collect.Iterables;
import com.talbero.optimization.rise.soln.Solution;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class BooleanFlipNbhdTest {

    @Test
    public void testNbhdSize() {
        final BooleanFlipNbhd n = create();
        Assert.assertEquals(1L, n.getNbhdSize());
    }

    @Test
    public void testMoveType() {
        final BooleanFlipNbhd n = create();
        final Solution s = EasyMock.createMock(Solution.class);
        // The mock is replayed with no expectations, so any call the neighborhood made on the
        // solution would throw.
        EasyMock.replay(s);
        Assert.assertTrue(n.getMove(s) instanceof BooleanMove);
    }

    @Test
    public void testGenerateMoves() {
        final BooleanFlipNbhd n = create();
        final Solution s = EasyMock.createMock(Solution.class);
        EasyMock.replay(s);
        Assert.assertSame(n.generateMoves(s), n.generateMoves(s));
        Assert.assertEquals(1L, Iterables.size(n.generateMoves(s)));
    }

    protected BooleanFlipNbhd create() {
        return new BooleanFlipNbhd("", 0);
    }
}
