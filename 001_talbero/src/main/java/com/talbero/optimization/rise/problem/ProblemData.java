package com.talbero.optimization.rise.problem;

/**
 * Marks the data of a problem instance.
 */
public interface ProblemData {
}
