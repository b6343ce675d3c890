package com.talbero.optimization.portal.solver.events;

/**
 * An Event posted by a Problem Solver before each Solve Method call begins.
 * It is posted to allow SolverContext implementers to change state.
 */
public interface IBeforeSolveEvent extends IProblemSolverEvent
{
}//end interface
