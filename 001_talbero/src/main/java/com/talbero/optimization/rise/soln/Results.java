package com.talbero.optimization.rise.soln;

import com.talbero.optimization.rise.CopyAndClone;

/**
 * The problem-specific values computed from a decision state, which the measures of the objectives
 * read.
 */
public interface Results extends CopyAndClone<Results> {
}
