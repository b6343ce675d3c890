package com.talbero.optimization.portal.solver.events;

/**
 * Default completion event that carries no solution data.
 */
public class DefaultSolveCompletionEvent implements ISolveCompletionEvent
{
}//end class
