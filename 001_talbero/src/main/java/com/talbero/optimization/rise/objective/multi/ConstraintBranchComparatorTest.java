/*
 * Drives ConstraintBranchComparator with strict EasyMock mocks for two scores, a constraint and
 * two delegate comparators, covering the four feasibility combinations of a pair of scores. The
 * IndexedConstraint binds the mocked constraint to index 0, and the comparator receives it with
 * the infeasible delegate before the feasible one. Each test records expectations, calls replay,
 * compares once and then calls verify. Any unrecorded call fails the test, and any recorded call
 * that never happens fails verify.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.Constraint;

import java.util.Comparator;

import org.junit.Test;

import static org.easymock.EasyMock.anyDouble;
import static org.easymock.EasyMock.anyInt;
import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;

public class ConstraintBranchComparatorTest {

  @Test
  public void testBothFeasible() {
    // Each score expects exactly one getScore call at any index, so verify fails if the comparator
    // reads a score twice or not at all.
    ObjectiveScore s1 = createMock(ObjectiveScore.class);
    expect(s1.getScore(anyInt())).andReturn(1.0);

    ObjectiveScore s2 = createMock(ObjectiveScore.class);
    expect(s2.getScore(anyInt())).andReturn(2.0);

    Constraint constraint = createMock(Constraint.class);
    // anyTimes lets the constraint be tested any number of times with any value, so this case does
    // not fix how often feasibility is checked.
    expect(constraint.test(anyDouble())).andReturn(true).anyTimes();

    Comparator<ObjectiveScore> feasibleCompare = createMock(Comparator.class);
    Comparator<ObjectiveScore> infeasibleCompare = createMock(Comparator.class);

    // Only the feasible delegate has a recorded call, because both scores pass the constraint; a
    // call to the infeasible delegate would fail as unexpected.
    expect(feasibleCompare.compare(s1, s2)).andReturn(0);

    replay(constraint, feasibleCompare, infeasibleCompare, s1, s2);

    IndexedConstraint indexedConstraint = new IndexedConstraint(constraint, 0);
    ConstraintBranchComparator comparator = new ConstraintBranchComparator(
            indexedConstraint, infeasibleCompare, feasibleCompare);

    assertEquals(0, comparator.compare(s1, s2));

    verify(constraint, feasibleCompare, infeasibleCompare, s1, s2);
  }

  @Test
  public void testBothInfeasible() {
    ObjectiveScore s1 = createMock(ObjectiveScore.class);
    expect(s1.getScore(anyInt())).andReturn(1.0);

    ObjectiveScore s2 = createMock(ObjectiveScore.class);
    expect(s2.getScore(anyInt())).andReturn(2.0);

    Constraint constraint = createMock(Constraint.class);
    expect(constraint.test(anyDouble())).andReturn(false).anyTimes();

    Comparator<ObjectiveScore> feasibleCompare = createMock(Comparator.class);
    Comparator<ObjectiveScore> infeasibleCompare = createMock(Comparator.class);

    // With both scores failing the constraint, only the infeasible delegate may be consulted, and
    // its result of 0 is expected back unchanged.
    expect(infeasibleCompare.compare(s1, s2)).andReturn(0);

    replay(s1, s2, constraint, feasibleCompare, infeasibleCompare);

    IndexedConstraint indexedConstraint = new IndexedConstraint(constraint, 0);
    ConstraintBranchComparator comparator = new ConstraintBranchComparator(
            indexedConstraint, infeasibleCompare, feasibleCompare);

    assertEquals(0, comparator.compare(s1, s2));

    verify(s1, s2, constraint, feasibleCompare, infeasibleCompare);
  }

  @Test
  public void testFirstInfeasible() {
    ObjectiveScore s1 = createMock(ObjectiveScore.class);
    expect(s1.getScore(anyInt())).andReturn(1.0);

    ObjectiveScore s2 = createMock(ObjectiveScore.class);
    expect(s2.getScore(anyInt())).andReturn(2.0);

    Constraint constraint = createMock(Constraint.class);
    // The constraint is told exactly which value each score yields: 1.0 from the first score fails
    // and 2.0 from the second passes, each tested once.
    expect(constraint.test(1.0)).andReturn(false);
    expect(constraint.test(2.0)).andReturn(true);

    Comparator<ObjectiveScore> feasibleCompare = createMock(Comparator.class);
    Comparator<ObjectiveScore> infeasibleCompare = createMock(Comparator.class);

    // Neither delegate comparator has recorded calls, so the result must come from feasibility
    // alone.
    replay(s1, s2, constraint, feasibleCompare, infeasibleCompare);

    IndexedConstraint indexedConstraint = new IndexedConstraint(constraint, 0);
    ConstraintBranchComparator comparator = new ConstraintBranchComparator(
            indexedConstraint, infeasibleCompare, feasibleCompare);

    // An infeasible first score against a feasible second one is expected to give 1, ranking the
    // infeasible score after the feasible one.
    assertEquals(1, comparator.compare(s1, s2));

    verify(s1, s2, constraint, feasibleCompare, infeasibleCompare);
  }

  @Test
  public void testSecondInfeasible() {
    ObjectiveScore s1 = createMock(ObjectiveScore.class);
    expect(s1.getScore(anyInt())).andReturn(1.0);

    ObjectiveScore s2 = createMock(ObjectiveScore.class);
    expect(s2.getScore(anyInt())).andReturn(2.0);

    Constraint constraint = createMock(Constraint.class);
    expect(constraint.test(1.0)).andReturn(true);
    expect(constraint.test(2.0)).andReturn(false);

    Comparator<ObjectiveScore> feasibleCompare = createMock(Comparator.class);
    Comparator<ObjectiveScore> infeasibleCompare = createMock(Comparator.class);

    replay(s1, s2, constraint, feasibleCompare, infeasibleCompare);

    IndexedConstraint indexedConstraint = new IndexedConstraint(constraint, 0);
    ConstraintBranchComparator comparator = new ConstraintBranchComparator(
            indexedConstraint, infeasibleCompare, feasibleCompare);

    // This mirrors the previous case, with the first score passing and the second failing, so the
    // expected result flips to -1.
    assertEquals(-1, comparator.compare(s1, s2));

    verify(s1, s2, constraint, feasibleCompare, infeasibleCompare);
  }

}
