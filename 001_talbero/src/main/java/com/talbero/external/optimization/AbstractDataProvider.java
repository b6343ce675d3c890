package com.talbero.external.optimization;

/**
 * DataProvider.
 *
 * <p> Get data needed for solver </p>
 *
 */
public abstract class AbstractDataProvider extends AbstractOptimizationCallback
    implements EDataProvider {

    /**
     * Initialize the data
     */
    public void initialize() {

    }

    /**
     * Gets the provider name.
     *
     * @return String value of a provider name
     */
    public String getProviderName() {
        // Returns null before a solver is set. log() writes that as "[null".
        if (getProblemSolver() != null) {
            return "Data Provider:" + getProblemSolver().getDataProviderName();
        }
        return null;
    }
}
