/*
 * Base listener for solve-status events, passing its asynchronous flag straight to the generic
 * listener.
 */
package com.talbero.optimization.portal.solver.events;

public abstract class ProblemSolverStatusEventListener extends ProblemSolverEventListener<ISolveStatusEvent> {

    public ProblemSolverStatusEventListener( boolean inAsynchronous ) {
        super( inAsynchronous );
    }

}
