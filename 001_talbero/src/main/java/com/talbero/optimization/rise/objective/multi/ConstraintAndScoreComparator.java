/*
 * Orders objective scores so that feasible ones come before infeasible ones. Two feasible scores
 * are ordered by overall score, lowest first. Two infeasible ones are ordered by the constraint
 * comparator chosen at construction, with overall score breaking ties.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.ObjectiveScore;

import java.io.Serializable;
import java.util.Comparator;

public class ConstraintAndScoreComparator implements Comparator<ObjectiveScore>, Serializable
{
    /**
     * Null when the parts hold no constraints, the single constraint itself when there is one, and
     * a MultiConstraintComparator over all of them otherwise; it is only consulted when both
     * scores are infeasible.
     */
    private final Comparator<ObjectiveScore> _constraintCompare;

    public ConstraintAndScoreComparator(
            final MultiValueObjectiveParts inParts)
    {
        final IndexedConstraint[] constraints = inParts.getConstraints();
        if (constraints.length == 0) {
            _constraintCompare = null;
        }
        else if (constraints.length == 1) {
            _constraintCompare = constraints[0];
        }
        else {
            _constraintCompare = new MultiConstraintComparator(constraints);
        }
    }

    @Override
    public int compare(ObjectiveScore inScoreOne, ObjectiveScore inScoreTwo)
    {
        if (inScoreOne.isFeasible()) {
            if (inScoreTwo.isFeasible()) {
                return Double.compare(inScoreOne.getScore(), inScoreTwo.getScore());
            }
            else {
                return -1;
            }
        }
        else {
            if (inScoreTwo.isFeasible()) {
                return 1;
            }
            final int myCompare = _constraintCompare.compare(inScoreOne, inScoreTwo);
            if (myCompare == 0) {
                return Double.compare(inScoreOne.getScore(), inScoreTwo.getScore());
            }
            else {
                return myCompare;
            }
        }
    }
}
