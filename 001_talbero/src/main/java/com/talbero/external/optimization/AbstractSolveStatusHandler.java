package com.talbero.external.optimization;

/**
 * Solve status handler.
 *
 */
public abstract class AbstractSolveStatusHandler extends AbstractOptimizationCallback
    implements ESolveStatusHandler {

    /**
     * Gets the provider name.
     *
     * @return String value of a provider name
     */
    public String getProviderName() {
        // Returns null without a solver. The prefix shows in log lines which kind of component
        // wrote them.
        if (getProblemSolver() != null) {
            return "Solve Status Handler:" + getProblemSolver().getSolveStatusHandlerName();
        }
        return null;
    }
}
