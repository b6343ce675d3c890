package com.talbero.optimization.portal.api;

/**
 * Prepares the problem inputs. Errors are reported through the solver's message collector.
 */
public interface IDataProvider extends IOptimizationComponent {

  /**
   * Prepare all the problem inputs
   */
  void initialize();

}
