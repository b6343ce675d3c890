package com.talbero.optimization.portal.extension.handlers;

/**
 * Handler that runs the solver's DataProvider as an extension call.
 */
public interface IDataProviderExtensionHandler {
}
