package com.talbero.optimization.rise.objective.measure;

import java.io.Serializable;

/**
 * A bound on a measure's value.
 */
public interface Constraint extends Serializable {
    Measure getMeasure();

    /**
     * Orders two values by how well they satisfy the constraint; negative when the first is
     * better.
     */
    int compare(double inScoreOne, double inScoreTwo);

    /**
     * Whether the value satisfies the constraint.
     */
    boolean test(double inValue);
}
