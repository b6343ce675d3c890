/*
 * Checks that the score reads back a directly set value, always reports feasible, and stores a set
 * hash code by reference.
 */
package com.talbero.optimization.rise.objective.single;

import com.talbero.optimization.rise.dv.hash.HashCode;

import org.junit.Assert;
import org.junit.Test;

public class SingleValueObjectiveScoreTest {

    @Test
    public void testScore() {
        SingleValueObjectiveScore score = new SingleValueObjectiveScore();
        score._score = 49;
        Assert.assertTrue(49.0 == score.getScore());
    }

    @Test
    public void testFeasible() {
        SingleValueObjectiveScore score = new SingleValueObjectiveScore();
        Assert.assertTrue(score.isFeasible());
    }

    @Test
    public void testHashCode() {
        SingleValueObjectiveScore score = new SingleValueObjectiveScore();
        HashCode hc = new HashCode(new byte[4]);

        score.setHashCode(hc);
        // assertSame requires the getter to return the very instance passed in, not an equal copy.
        Assert.assertSame(hc, score.getHashCode());
    }
}
