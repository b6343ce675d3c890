/*
 * Tests that executing the boolean move toggles the variable each time and that undo restores its
 * value. Both tests hold the variable fetched from the state before moving, so they rely on the
 * state returning the live instance it stores.
 */
package com.talbero.optimization.rise.dv.booleandv;

import com.talbero.optimization.rise.dv.BasicDecisionState;
import com.talbero.optimization.rise.dv.DecisionState;

import org.junit.Assert;
import org.junit.Test;

public class BooleanMoveTest {

    @Test
    public void testMoveExecute() {
        final DecisionState state = createDecisionState();
        final BooleanDv dv = state.<BooleanDv>get(0);
        final BooleanMove move = new BooleanMove(0);

        move.executeMove(state);
        Assert.assertTrue(dv._value);

        move.executeMove(state);
        Assert.assertFalse(dv._value);
    }

    @Test
    public void testMoveUndo() {
        final DecisionState state = createDecisionState();
        final BooleanDv dv = state.<BooleanDv>get(0);
        final BooleanMove move = new BooleanMove(0);

        move.executeMove(state);
        move.undoMove(state);
        Assert.assertFalse(dv._value);
    }

    public DecisionState createDecisionState() {
        // Builds a state whose index 0 holds a BooleanDv starting at false.
        return BasicDecisionState.create(new BooleanDv());
    }
}
