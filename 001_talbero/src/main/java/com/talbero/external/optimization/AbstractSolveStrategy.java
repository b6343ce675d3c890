/*
 * Names a solve strategy in log prefixes as "Solve Strategy:" plus the solver's strategy name, or
 * null before a solver is attached.
 */
package com.talbero.external.optimization;

/**
 *Solve Strategy.
 *
 */
public abstract class AbstractSolveStrategy extends AbstractOptimizationCallback
    implements ESolveStrategy {

    public String getProviderName() {
        if (getProblemSolver() != null) {
            return "Solve Strategy:" + getProblemSolver().getSolveStrategyName();
        }
        return null;
    }
}
