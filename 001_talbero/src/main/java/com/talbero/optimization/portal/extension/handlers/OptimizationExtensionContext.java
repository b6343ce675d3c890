/*
 * Carrier passed to optimization extension handlers. The user context goes to the base class,
 * while the extension to run and the problem solver it acts on are kept here. Both are set once at
 * construction and have no setters. Handlers read the solver through getProblemSolver and the
 * extension through getExtension.
 */
package com.talbero.optimization.portal.extension.handlers;

import com.talbero.extension.handler.AbstractExtensionContext;
import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.framework.portal.UserContext;
import com.talbero.optimization.portal.solver.IProblemSolver;

import org.jetbrains.annotations.NotNull;

/**
 * The optimization data that get passed in with the a user extension
 */
public class OptimizationExtensionContext extends AbstractExtensionContext {

  public static OptimizationExtensionContext createExtensionContext(@NotNull UserContext inUserContext,
                                                                    IExtension inExtension,
                                                                    IProblemSolver inProblemSolver) {
    return new OptimizationExtensionContext(inUserContext, inExtension, inProblemSolver);
  }

  /**
   * Package-private, so outside code goes through the factory; the status-event subclass in this
   * package calls it directly.
   */
  OptimizationExtensionContext(@NotNull UserContext inUserContext,
                               IExtension inExtension,
                               IProblemSolver inProblemSolver) {
    super(inUserContext);
    _extension = inExtension;
    _problemSolver = inProblemSolver;
  }

  public IExtension getExtension() {
    return _extension;
  }

  public IProblemSolver getProblemSolver() {
    return _problemSolver;
  }

  /**
   * Needs a non-null extension, since its name is read here.
   */
  public String getBriefDescription() {
    return "Command Execution for Extension  : " + _extension.getExtensionName();
  }

  private IExtension _extension;
  private IProblemSolver _problemSolver;
}
