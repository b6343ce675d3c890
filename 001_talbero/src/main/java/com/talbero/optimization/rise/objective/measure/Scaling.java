package com.talbero.optimization.rise.objective.measure;

import java.io.Serializable;
import java.util.function.DoubleUnaryOperator;

/**
 * Maps a measure's value onto the scale used to combine measures.
 */
public interface Scaling extends DoubleUnaryOperator, Serializable {
    Measure getMeasure();
}
