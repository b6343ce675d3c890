package com.talbero.optimization.portal.solver.events;

/**
 * Base Event posted by the ProblemSolver during Solve Method calls.
 */
public interface IProblemSolverEvent extends IEvent
{
}//end interface
