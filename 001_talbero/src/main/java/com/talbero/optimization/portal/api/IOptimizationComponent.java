package com.talbero.optimization.portal.api;

import com.talbero.optimization.portal.solver.IProblemSolver;

import org.jetbrains.annotations.Nullable;

/**
 * Base for the parts a problem solver holds. Each part is bound to its owning solver through
 * setProblemSolver.
 */
public interface IOptimizationComponent {

  /**
   * Set the problem solver who holds this component
   *
   * @param problemSolver the problem solver
   */
  void setProblemSolver(IProblemSolver problemSolver);

  /**
   * Get the problem solver who holds this component
   *
   * @return the problem solver
   */
  IProblemSolver getProblemSolver();

  /**
   * Get the name of the provider implementing this interface
   *
   * @return the provider name
   */
  @Nullable
  String getProviderName();

  /**
   * Get the name of the component itself, its simple class name; logs and the solver's component
   * names use it.
   *
   * @return the component name
   */
  default String getComponentName() {
    return getClass().getSimpleName();
  }

}
