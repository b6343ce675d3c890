package com.talbero.optimization.portal.solver.events;

/**
 * An Event posted by a Problem Solver after each Solve Method call has completed.
 * It is posted to allow SolverContext implementers to change state.
 */
public interface IAfterSolveEvent extends IProblemSolverEvent
{
}//end interface
