package com.talbero.optimization.portal.solver.ilog;

/**
 * Types of solver parameters. Each name is that of the ILOG solver's nested parameter class, which
 * the strategies look up by reflection (IloCplex.DoubleParam, IloCP.IntParam, ...).
 */
public enum IlogSolverParamType {
    DoubleParam,
    IntParam,
    StringParam,
    BooleanParam
}
