package com.talbero.optimization.portal.extension.handlers;

/**
 * Handler that runs the solver's SolveStrategy as an extension call.
 */
public interface ISolveStrategyExtensionHandler {
}
