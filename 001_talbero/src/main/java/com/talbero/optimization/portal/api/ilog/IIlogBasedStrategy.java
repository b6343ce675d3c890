package com.talbero.optimization.portal.api.ilog;

import com.talbero.framework.util.BizViolation;

/**
 * A strategy that solves through an ILOG model: it builds the model instance, and after the solve
 * reads the solution back.
 */
public interface IIlogBasedStrategy {

    /**
     * Builds and generates the ILOG model with the problem's data.
     */
    void constructIlogProblemInstance() throws BizViolation;

    /**
     * Reads the solved model back into the problem's solution.
     */
    void processIlogProblemSolution() throws BizViolation;
}
