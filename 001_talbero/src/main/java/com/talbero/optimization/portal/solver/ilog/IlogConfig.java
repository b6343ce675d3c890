package com.talbero.optimization.portal.solver.ilog;

/**
 * Keys of an ILOG problem's configuration, read through IIlogProblemConfigurationProvider.
 */
public enum IlogConfig {

    /**
     * Where the .mod model is loaded from.
     */
    MODEL_LOCATOR,
    MODEL_NAME
}
