package com.talbero.optimization.portal.solver.events;

/**
 * An Event posted by a Problem Solver after each Solve Method execution has completed, but just prior to the Solve Status Event.
 * It is posted to optionally allow SolverContext implementers to change state. Also, it is posted by the Solve method executor
 * thread thereby allowing consumers an exclusive, thread-local data reference to the solution.
 */
public interface ISolveCompletionEvent extends IProblemSolverEvent
{
}//end interface
