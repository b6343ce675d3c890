/*
 * Checks that the comparator orders scores by their single value, so 1.0 sorts before 2.0.
 */
package com.talbero.optimization.rise.objective.single;

import org.junit.Assert;
import org.junit.Test;

public class SingleValueObjectiveComparatorTest {

    @Test
    public void testCompare() {
        SingleValueObjectiveScore s1 = new SingleValueObjectiveScore();
        SingleValueObjectiveScore s2 = new SingleValueObjectiveScore();
        SingleValueObjectiveComparator c = new SingleValueObjectiveComparator();

        s1._score = 1.0;
        s2._score = 2.0;
        // Swapping the arguments must flip the sign, not just return a nonzero result.
        Assert.assertTrue(c.compare(s1, s2) < 0);
        Assert.assertTrue(c.compare(s2, s1) > 0);
    }
}
