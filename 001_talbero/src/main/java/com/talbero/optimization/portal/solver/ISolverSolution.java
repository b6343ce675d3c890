package com.talbero.optimization.portal.solver;

/*
 * Marker interface for solutions returned by the solver.
 */
public interface ISolverSolution
{
}
