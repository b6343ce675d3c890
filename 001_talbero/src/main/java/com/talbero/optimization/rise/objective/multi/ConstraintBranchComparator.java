/*
 * Splits two objective scores by whether each one's value at a fixed index passes the constraint's
 * test. A passing score sorts before a failing one, two passing scores are handed to the feasible
 * comparator, and two failing ones go to the infeasible comparator. The constructor copies the
 * index and constraint out of the IndexedConstraint it is given.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.Constraint;

import java.io.Serializable;
import java.util.Comparator;

public class ConstraintBranchComparator implements Comparator<ObjectiveScore>, Serializable
{
    final int _index;
    final Constraint _constraint;
    final Comparator<ObjectiveScore> _infeasibleComparator;
    final Comparator<ObjectiveScore> _feasibleComparator;

    public ConstraintBranchComparator(
            final IndexedConstraint inConstraint,
            final Comparator<ObjectiveScore> inInfeasibleComparator,
            final Comparator<ObjectiveScore> inFeasibleComparator)
    {
        _constraint = inConstraint._constraint;
        _index = inConstraint._index;
        _infeasibleComparator = inInfeasibleComparator;
        _feasibleComparator = inFeasibleComparator;
    }

    @Override
    public int compare(ObjectiveScore inScoreOne, ObjectiveScore inScoreTwo)
    {
        // Both tests run before any branch, so each score's value at _index is read once per
        // compare. For example, a passing score against a failing one returns -1 without calling
        // either delegate.
        final boolean b1 = _constraint.test(inScoreOne.getScore(_index));
        final boolean b2 = _constraint.test(inScoreTwo.getScore(_index));
        if (b1) {
            if (b2) {
                return _feasibleComparator.compare(inScoreOne, inScoreTwo);
            }
            else {
                return -1;
            }
        }
        else {
            if (b2) {
                return 1;
            }
            else {
                return _infeasibleComparator.compare(inScoreOne, inScoreTwo);
            }
        }
    }
}
