package com.talbero.optimization.portal;

import com.talbero.optimization.portal.api.IConfigurationProvider;

/**
 * Interface to allow for re-use of the solve context.
 * It allows the configuration provider to be passed via the solve context rather than the problem solution.
 *
 * 
 */
public interface IConfigProviderOverride<T extends IConfigurationProvider> extends ISolveContext{

    /**
     * Set configuration provider override into the solve context
     *
     * @param inConfigProvider Configuration Provider object
     */
    void setConfigProviderOverride(T inConfigProvider);

    /**
     * Get the overriden configuration provider
     *
     * @return the configuration provider override
     */
    T getConfigProviderOverride();
}
