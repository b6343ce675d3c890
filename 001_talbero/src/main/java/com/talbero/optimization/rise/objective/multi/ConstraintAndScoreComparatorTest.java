/*
 * Unit tests for ConstraintAndScoreComparator built from MultiValueObjectiveParts, covering no
 * constraints and one constraint with each mix of feasible and infeasible scores. Every mock is
 * verified, so the test fails on a call the expectations don't list or on a listed call that never
 * happens. This pins down exactly which score values each branch reads.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.Constraint;
import com.talbero.optimization.rise.objective.measure.Measure;

import java.util.Comparator;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;

/**
 * Unit test of {@link ConstraintAndScoreComparator}.
 */
public class ConstraintAndScoreComparatorTest
{
    @Test
    public void testNoConstraints()
    {
        final MultiValueObjectiveParts parts = new MultiValueObjectiveParts();

        final Comparator<ObjectiveScore> comparator = new ConstraintAndScoreComparator(parts);

        final ObjectiveScore s1 = createMock(ObjectiveScore.class);
        expect(s1.isFeasible()).andReturn(true).anyTimes();
        // getScore answers 8.0 then 1.0 here and 9.0 then 1.0 for s2, so the first compare sees
        // 8.0 versus 9.0 and returns -1, and the second sees equal scores and returns 0.
        expect(s1.getScore()).andReturn(8.0).andReturn(1.0);

        final ObjectiveScore s2 = createMock(ObjectiveScore.class);
        expect(s2.isFeasible()).andReturn(true).anyTimes();
        expect(s2.getScore()).andReturn(9.0).andReturn(1.0);

        replay(s1, s2);

        assertEquals(-1, comparator.compare(s1, s2));
        assertEquals(0, comparator.compare(s1, s2));

        verify(s1, s2);
    }

    @Test
    public void testConstraintBothFeasible()
    {
        final Constraint constraint = createMock(Constraint.class);
        final Measure measure = createMock(Measure.class);
        // This single getMeasure call is not made by compare, so it must be consumed while the
        // constraint is added to the parts or the comparator is built.
        expect(constraint.getMeasure()).andReturn(measure);

        final ObjectiveScore s1 = createMock(ObjectiveScore.class);
        expect(s1.isFeasible()).andReturn(true);
        expect(s1.getScore()).andReturn(1.0);

        final ObjectiveScore s2 = createMock(ObjectiveScore.class);
        expect(s2.isFeasible()).andReturn(true);
        expect(s2.getScore()).andReturn(1.0);

        replay(s1, s2, constraint, measure);

        final MultiValueObjectiveParts parts = new MultiValueObjectiveParts();
        parts.addConstraint(constraint);

        final Comparator<ObjectiveScore> comparator = new ConstraintAndScoreComparator(parts);

        // Both scores are feasible, so only the overall scores 1.0 and 1.0 are compared and the
        // constraint is never asked; the result is 0.
        assertEquals(0, comparator.compare(s1, s2));

        verify(s1, s2, constraint, measure);
    }

    @Test
    public void testConstraintBothInfeasible()
    {
        final Constraint constraint = createMock(Constraint.class);
        final Measure measure = createMock(Measure.class);
        expect(constraint.getMeasure()).andReturn(measure);

        final ObjectiveScore s1 = createMock(ObjectiveScore.class);
        expect(s1.isFeasible()).andReturn(false);
        expect(s1.getScore(0)).andReturn(3.0);
        expect(s1.getScore()).andReturn(80.0); // only used as tie-break

        final ObjectiveScore s2 = createMock(ObjectiveScore.class);
        expect(s2.isFeasible()).andReturn(false);
        expect(s2.getScore(0)).andReturn(2.0);
        expect(s2.getScore()).andReturn(90.0); // only used as tie-break

        // The expectations require the single-constraint path to read each score at index 0 and
        // pass 3.0 and 2.0 to the constraint's own compare. Its 0 result sends the decision to the
        // overall scores 80.0 and 90.0, giving -1.
        expect(constraint.compare(3.0, 2.0)).andReturn(0);

        replay(constraint, measure, s1, s2);

        final MultiValueObjectiveParts parts = new MultiValueObjectiveParts();
        parts.addConstraint(constraint);

        final Comparator<ObjectiveScore> comparator = new ConstraintAndScoreComparator(parts);

        assertEquals(-1, comparator.compare(s1, s2));

        verify(constraint, measure, s1, s2);
    }

    @Test
    public void testFirstInfeasible()
    {
        final Constraint constraint = createMock(Constraint.class);
        final Measure measure = createMock(Measure.class);
        expect(constraint.getMeasure()).andReturn(measure);

        final ObjectiveScore s1 = createMock(ObjectiveScore.class);
        // No getScore expectation is set, so the feasibility check alone must decide: the
        // infeasible first score sorts after, returning 1.
        expect(s1.isFeasible()).andReturn(false);

        final ObjectiveScore s2 = createMock(ObjectiveScore.class);
        expect(s2.isFeasible()).andReturn(true);

        replay(constraint, measure, s1, s2);

        final MultiValueObjectiveParts parts = new MultiValueObjectiveParts();
        parts.addConstraint(constraint);

        final Comparator<ObjectiveScore> comparator = new ConstraintAndScoreComparator(parts);

        assertEquals(1, comparator.compare(s1, s2));

        verify(constraint, measure, s1, s2);
    }

    @Test
    public void testSecondInfeasible()
    {
        final Constraint constraint = createMock(Constraint.class);
        final Measure measure = createMock(Measure.class);
        expect(constraint.getMeasure()).andReturn(measure);

        final ObjectiveScore s1 = createMock(ObjectiveScore.class);
        expect(s1.isFeasible()).andReturn(true);

        final ObjectiveScore s2 = createMock(ObjectiveScore.class);
        // Mirror of the previous case: a feasible first score sorts before the infeasible second,
        // returning -1, again without reading any score.
        expect(s2.isFeasible()).andReturn(false);

        replay(measure, constraint, s1, s2);

        final MultiValueObjectiveParts parts = new MultiValueObjectiveParts();
        parts.addConstraint(constraint);

        final Comparator<ObjectiveScore> comparator = new ConstraintAndScoreComparator(parts);

        assertEquals(-1, comparator.compare(s1, s2));

        verify(measure, constraint, s1, s2);
    }
}
