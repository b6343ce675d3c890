/*
 * Checks the single-value score's plain accessors. `getScore` returns the directly assigned
 * `_score`, a new score reports feasible without setup, and `setHashCode` stores the given
 * `HashCode` instance itself, as `assertSame` requires.
 */
package com.talbero.optimization.rise.objective.single;

import com.talbero.optimization.rise.dv.hash.HashCode;

import org.junit.Assert;
import org.junit.Test;

public class SingleValueObjectiveScoreSaTestSuite {

  @Test
  public void testScore() {
    SingleValueObjectiveScore score = new SingleValueObjectiveScore();
    score._score = 49;
    Assert.assertTrue(49 == score.getScore());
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
    Assert.assertSame(hc, score.getHashCode());
  }





}
