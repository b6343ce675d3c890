package com.talbero.optimization.portal.extension.handlers;

/**
 * Handler that runs the solver's SolveStatusHandler as an extension call.
 */
public interface ISolveStatusHandlerExtensionHandler {
}
