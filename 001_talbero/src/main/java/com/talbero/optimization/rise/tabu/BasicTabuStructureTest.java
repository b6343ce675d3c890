/*
 * Builds BasicTabuStructure instances from EasyMock restrictions and moves and checks how the
 * restrictions are spread over _all, _forDvs, _forDvsList and _others. Strict call expectations
 * show which restrictions isTabu and setTabu consult. Mocks are replayed before the structure is
 * built because the constructor calls getDvIndex on each restriction.
 */
package com.talbero.optimization.rise.tabu;

import com.talbero.optimization.rise.nbhd.HasDvIndex;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.soln.Solution;

import java.util.Arrays;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.expectLastCall;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BasicTabuStructureTest {

    @Test
    public void testZero() {
        // With no dvs and no restrictions every array is empty.
        BasicTabuStructure s = createTabuStructureWith(0);
        assertEquals(0, s._all.length);
        assertEquals(0, s._forDvsList.length);
    }

    @Test
    public void testNoRestrictions() {
        BasicTabuStructure s = createTabuStructureWith(1);

        Solution soln = createMock(Solution.class);
        Move move1 = mockMoveWithIndex(0);
        // With no restrictions, the dv path (index 0 with a null list) and the -1 path (empty
        // _others) both report not tabu, and setTabu does nothing; the mocks would throw on any
        // unexpected call.
        Move move2 = mockMoveWithIndex(-1);

        replay(soln, move1, move2);
        assertFalse(s.isTabu(move1, soln));
        assertFalse(s.isTabu(move2, soln));
        s.setTabu(move1, soln);
        s.setTabu(move2, soln);
        verify(soln, move1, move2);
    }

    @Test
    public void testOneRestrictionForDv() {

        TabuRestriction r = mockRestrictionWithIndex(0);
        Move move1 = mockMoveWithIndex(0);
        Move move2 = mockMoveWithIndex(0);
        Solution soln = createMock(Solution.class);

        // move2's test returns false, so isTabu is never asked for it. move1 passes test three
        // times, and its three isTabu answers false, true, false are mirrored by the assertions
        // below.
        expect(r.test(move2)).andReturn(false);
        expect(r.test(move1)).andReturn(true).times(3);
        expect(r.isTabu(move1, soln)).andReturn(false)
                .andReturn(true)
                .andReturn(false);

        replay(r, move1, move2, soln);
        BasicTabuStructure s = createTabuStructureWith(1, r);

        assertEquals(1, s._all.length);
        assertEquals(0, s._others.length);
        assertNotNull(s._forDvs[0]);
        assertNotNull(s._forDvsList[0]);
        assertEquals(1, s._forDvsList[0].length);

        assertFalse(s.isTabu(move2, soln));
        assertFalse(s.isTabu(move1, soln));
        assertTrue(s.isTabu(move1, soln));
        assertFalse(s.isTabu(move1, soln));

        verify(r, move1, move2, soln);
    }

    @Test
    public void testIsTabuForDvWithOneRestriction() {
        TabuRestriction restriction = mockRestrictionWithIndex(0);
        Move move = mockMoveWithIndex(0);
        Solution solution = createMock(Solution.class);

        // First call: test true, then isTabu true, gives true. Second call: test false
        // short-circuits to false without a second isTabu.
        expect(restriction.test(move)).andReturn(true).andReturn(false);
        expect(restriction.isTabu(move, solution)).andReturn(true);
        replay(restriction, move, solution);

        BasicTabuStructure tabuStructure = createTabuStructureWith(1, restriction);
        assertEquals(1, tabuStructure._forDvs.length);
        assertNotNull(tabuStructure._forDvs[0]);

        assertTrue(tabuStructure.isTabuForDv(move, solution, 0));
        assertFalse(tabuStructure.isTabuForDv(move, solution, 0));

        verify(restriction, move, solution);
    }

    @Test
    public void testIsTabuForDvWithTwoRestrictions() {
        TabuRestriction restriction1 = mockRestrictionWithIndex(0);
        TabuRestriction restriction2 = mockRestrictionWithIndex(0);
        Move move = mockMoveWithIndex(0);
        Solution solution = createMock(Solution.class);

        // The first check stops at restriction1 (true), so restriction2 is consulted only on the
        // second check, where restriction1 says false and restriction2 says true.
        expect(restriction1.test(move)).andReturn(true).times(2);
        expect(restriction1.isTabu(move, solution)).andReturn(true).andReturn(false);

        expect(restriction2.test(move)).andReturn(true).once();
        expect(restriction2.isTabu(move, solution)).andReturn(true);

        replay(restriction1, restriction2, move, solution);

        BasicTabuStructure tabuStructure = createTabuStructureWith(1, restriction1, restriction2);
        // Two restrictions on dv 0 disable the single-restriction fast path.
        assertNull(tabuStructure._forDvs[0]);
        assertEquals(2, tabuStructure._forDvsList[0].length);

        assertTrue(tabuStructure.isTabuForDv(move, solution, 0));
        assertTrue(tabuStructure.isTabuForDv(move, solution, 0));

        verify(restriction1, restriction2, move, solution);
    }

    @Test
    public void testSetTabuForDvSingleRestriction() {
        TabuRestriction restriction = mockRestrictionWithIndex(0);
        Move move = mockMoveWithIndex(0);
        Solution solution = createMock(Solution.class);

        // setTabu is expected only once: on the second call test returns false, so the restriction
        // records nothing.
        expect(restriction.test(move)).andReturn(true).andReturn(false);
        restriction.setTabu(move, solution);

        replay(restriction, move, solution);

        BasicTabuStructure tabuStructure = createTabuStructureWith(1, restriction);

        tabuStructure.setTabuForDv(move, solution, 0);
        tabuStructure.setTabuForDv(move, solution, 0);

        verify(restriction, move, solution);
    }

    @Test
    public void testSetTabuForSingleDvTwoRestrictions() {
        TabuRestriction restriction1 = mockRestrictionWithIndex(0);
        TabuRestriction restriction2 = mockRestrictionWithIndex(0);
        Move move = mockMoveWithIndex(0);
        Solution solution = createMock(Solution.class);

        // Both restrictions record on the first call. On the second only restriction1 passes test,
        // so it records twice and restriction2 once.
        expect(restriction1.test(move)).andReturn(true).times(2);
        restriction1.setTabu(move, solution);
        expectLastCall().times(2);

        expect(restriction2.test(move)).andReturn(true).andReturn(false);
        restriction2.setTabu(move, solution);

        replay(restriction1, restriction2, move, solution);

        BasicTabuStructure tabuStructure = createTabuStructureWith(1, restriction1, restriction2);

        tabuStructure.setTabuForDv(move, solution, 0);
        tabuStructure.setTabuForDv(move, solution, 0);

        verify(restriction1, restriction2, move, solution);
    }

    @Test
    public void testMultipleRestrictions() {
        TabuRestriction r1 = mockRestrictionWithIndex(0);
        TabuRestriction r2 = mockRestrictionWithIndex(1);
        TabuRestriction r3 = mockRestrictionWithIndex(1);
        // r4 lacks HasDvIndex, so it lands in _others. r2 and r3 share index 1, leaving _forDvs[1]
        // null and a two-element list in insertion order.
        TabuRestriction r4 = createMock(TabuRestriction.class);

        replay(r1, r2, r3, r4);

        BasicTabuStructure tabuStructure = createTabuStructureWith(3, r1, r2, r3, r4);
        assertEquals(4, tabuStructure._all.length);
        // Array lengths follow inDvCount (3), not the number of restrictions.
        assertEquals(3, tabuStructure._forDvsList.length);
        assertEquals(3, tabuStructure._forDvs.length);

        assertNull(tabuStructure._forDvs[1]);
        assertEquals(2, tabuStructure._forDvsList[1].length);

        assertEquals(1, tabuStructure._others.length);
        assertSame(r4, tabuStructure._others[0]);
        assertSame(r3, tabuStructure._forDvsList[1][1]);

        verify(r1, r2, r3, r4);
    }

    // mocking

    private TabuRestriction mockRestrictionWithIndex(int inDvIndex) {
        // Mocks the combined interface so the structure's instanceof HasDvIndex check succeeds;
        // getDvIndex may be called any number of times.
        RestrictionWithIndex r = createMock(RestrictionWithIndex.class);
        expect(r.getDvIndex()).andReturn(inDvIndex).anyTimes();
        return r;
    }

    private Move mockMoveWithIndex(int inDvIndex) {
        // The mock answers getDvIndex with the given value for as many calls as the structure
        // makes.
        MoveWithIndex m = createMock(MoveWithIndex.class);
        expect(m.getDvIndex()).andReturn(inDvIndex).anyTimes();
        return m;
    }

    public BasicTabuStructure createTabuStructureWith(int inDvCount, TabuRestriction... inRestrictions) {
        // Wraps the varargs as a list, so restriction order equals argument order.
        return new BasicTabuStructure(Arrays.asList(inRestrictions), inDvCount);
    }

    interface MoveWithIndex extends Move {
    }

    /**
     * Combines TabuRestriction with HasDvIndex so one mock can act as a per-dv restriction.
     */
    interface RestrictionWithIndex extends TabuRestriction, HasDvIndex {
    }
}
