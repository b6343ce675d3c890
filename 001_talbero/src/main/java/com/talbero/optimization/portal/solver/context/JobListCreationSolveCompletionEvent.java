/*
 * Completion event carrying one int field, _readCheId, for job-list solves.
 */
package com.talbero.optimization.portal.solver.context;

import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;

public class JobListCreationSolveCompletionEvent implements ISolveCompletionEvent
{
    public int _readCheId;
}
