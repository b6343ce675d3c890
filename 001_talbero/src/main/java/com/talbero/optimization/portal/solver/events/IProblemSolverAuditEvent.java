package com.talbero.optimization.portal.solver.events;

import com.talbero.optimization.portal.api.IOptimizationComponent;
import com.talbero.optimization.portal.solver.IProblemSolver;

import org.apache.log4j.Level;

/**
 * Posted by a component's log call, so listeners such as Log4JProblemSolverAuditor can record
 * what the extensions log during a solve.
 */
public interface IProblemSolverAuditEvent extends IProblemSolverEvent
{
    Level getLevel();

    String getMessage();

    IProblemSolver getProblemSolver();

    IOptimizationComponent getOptimizationComponent();
}//end interface
