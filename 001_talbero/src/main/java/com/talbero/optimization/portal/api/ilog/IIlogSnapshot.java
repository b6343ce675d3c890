package com.talbero.optimization.portal.api.ilog;

import com.talbero.optimization.portal.solver.events.IProblemSolverEvent;

import java.util.Collection;

/**
 * The data of one ILOG solve: input calculators that feed the model, and solution calculators that
 * the solved model fills. The data provider posts it to the solver as an event.
 */
public interface IIlogSnapshot extends IProblemSolverEvent {

    Collection<IIlogInputCalculator> getInputCalculators();

    Collection<IIlogSolutionCalculator> getSolutionCalculators();
}
