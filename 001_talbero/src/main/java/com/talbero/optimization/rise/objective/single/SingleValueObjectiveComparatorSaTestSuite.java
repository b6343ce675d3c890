/*
 * Checks that the single-value comparator orders scores by their `_score` field in ascending
 * order: a score of 1 sorts before 2, and swapping the arguments flips the sign.
 */
package com.talbero.optimization.rise.objective.single;

import org.junit.Assert;
import org.junit.Test;

public class SingleValueObjectiveComparatorSaTestSuite {


  @Test
  public void testCompare() {

    SingleValueObjectiveScore s1 = new SingleValueObjectiveScore();
    SingleValueObjectiveScore s2 = new SingleValueObjectiveScore();

    SingleValueObjectiveComparator c = new SingleValueObjectiveComparator();
    s1._score = 1;
    s2._score = 2;
    Assert.assertTrue(c.compare(s1, s2) < 0);
    Assert.assertTrue(c.compare(s2, s1) > 0);
  }


}
