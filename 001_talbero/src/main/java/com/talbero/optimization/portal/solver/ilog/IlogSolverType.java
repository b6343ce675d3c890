package com.talbero.optimization.portal.solver.ilog;

/**
 * The ILOG solvers.
 */
public enum IlogSolverType {
    CPLEX,
    CPOptimizer
}
