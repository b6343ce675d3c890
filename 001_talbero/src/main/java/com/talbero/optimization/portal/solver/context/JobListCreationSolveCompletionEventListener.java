/*
 * Listener typed to JobListCreationSolveCompletionEvent. Its onEvent ignores the event, and the
 * constructor only passes the asynchronous flag on to the superclass.
 */
package com.talbero.optimization.portal.solver.context;

import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;

public class JobListCreationSolveCompletionEventListener extends
    ProblemSolverEventListener<JobListCreationSolveCompletionEvent>
{

    public JobListCreationSolveCompletionEventListener(boolean inAsynchronous)
    {
        super(inAsynchronous);
    }

    @Override
    public void onEvent(JobListCreationSolveCompletionEvent inEvent)
    {
    }
}
