/*
 * Extension handler that runs the problem solver's solve strategy and checks what it returns.
 * After the strategy executes, any error in the solver's message collector fails the step.
 * Otherwise the returned completion event must be an instance of the class named by the solver's
 * problem type solution. Only when both checks pass is the event stored on the response and the
 * status set to OK. A validation failure also appends the BizViolation to the response.
 */
package com.talbero.optimization.portal.extension.handlers;

import com.talbero.extension.handler.ExtensionResponseStatus;
import com.talbero.extension.handler.business.AbstractExtensionHandler;
import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.external.optimization.AbstractSolveStrategy;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.portal.api.ISolveStrategy;
import com.talbero.optimization.portal.solver.IProblemSolver;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;

import groovy.lang.GroovyClassLoader;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class SolveStrategyExtensionHandler
    extends AbstractExtensionHandler<OptimizationExtensionContext, AbstractSolveStrategy, SolveStrategyExtensionResponse>
    implements ISolveStrategyExtensionHandler {

  @Override
  protected void safeInvoke(OptimizationExtensionContext inContext,
                            AbstractSolveStrategy inInterceptor,
                            SolveStrategyExtensionResponse inResponse) {

    IProblemSolver problemSolver = inContext.getProblemSolver();
    // Assumes a strategy is set on the solver, since no null check precedes the call.
    ISolveStrategy solveStrategy = problemSolver.getSolveStrategy();
    ISolveCompletionEvent solveCompletionEvent = solveStrategy.executeStrategy();

    MessageCollector messageCollector = problemSolver.getMessageCollector();
    if(messageCollector.hasError()) {
      inResponse.setStatus(ExtensionResponseStatus.FAILED);
      return;
    }

    try {
      validateSolveCompletionEvent(inInterceptor, solveCompletionEvent, problemSolver.getProblemTypeSolution());
    } catch (BizViolation inBizViolation) {
      LOGGER.error("Solve Strategy execution returned validation error: " + inBizViolation.getMessage());
      inResponse.appendError(inBizViolation);
      inResponse.setStatus(ExtensionResponseStatus.FAILED);
      return;
    }
    // The event is stored only on success, so a FAILED response leaves it null.
    inResponse.setSolveCompletionEvent(solveCompletionEvent);

    inResponse.setStatus(ExtensionResponseStatus.OK);
  }

  @NotNull
  @Override
  protected SolveStrategyExtensionResponse createExtensionResponse() {
    return new SolveStrategyExtensionResponse();
  }

  @Override
  protected IExtension getCodeExtension(OptimizationExtensionContext inContext, SolveStrategyExtensionResponse inResponse) {
    return inContext.getExtension();
  }

  /**
   * Resolves the class named by inProblemTypeSolution, then requires the event to be non-null and
   * an instance of that class or a subtype. For example, if the name resolves to class A and the
   * strategy returns a B extending A, it passes, while an unrelated class fails. Class resolution
   * is tried first, so an unknown name is reported even when the event is null.
   */
  private void validateSolveCompletionEvent(AbstractSolveStrategy inInterceptor,
                                            ISolveCompletionEvent inSolveCompletionEvent,
                                            String inProblemTypeSolution) throws BizViolation {
    Class originalProblemTypeSolutionClass;
    try {
      // Tried first with this handler's own class loader.
      originalProblemTypeSolutionClass = Class.forName(inProblemTypeSolution);
    } catch (ClassNotFoundException e) {
      // Fall back to the class loader that loaded the extension
      GroovyClassLoader groovyClassLoader = (GroovyClassLoader) inInterceptor.getClass().getClassLoader();
      try {
        // Requires the extension's class to have been loaded by a GroovyClassLoader, for the cast
        // above.
        originalProblemTypeSolutionClass = groovyClassLoader.loadClass(inProblemTypeSolution);
      } catch (ClassNotFoundException loaderException) {
        throw BizViolation.create(OptimizationPropertyKeys.ERROR_ORIGINAL_PROBLEM_TYPE_SOLUTION_CLASS_NOT_FOUND,
                                  null,
                                  new Object[]{inProblemTypeSolution});
      }
    }

    if (inSolveCompletionEvent == null) {
      throw BizViolation.create(OptimizationPropertyKeys.ERROR_SOLVE_COMPLETION_EVENT_RETURNED_FROM_STRATEGY_IS_NULL,
                                null,
                                new Object[]{inProblemTypeSolution});
    }

    if (!originalProblemTypeSolutionClass.isAssignableFrom(inSolveCompletionEvent.getClass())) {
      throw BizViolation.create(OptimizationPropertyKeys.ERROR_ORIGINAL_PROBLEM_TYPE_SOLUTION_IS_NOT_ASSIGNABLE_FROM_SOLVED_PROBLEM_TYPE_SOLUTION,
                                null,
                                new Object[]{inProblemTypeSolution, inSolveCompletionEvent.getClass()});
    }
  }

  public final static Logger LOGGER = Logger.getLogger(SolveStrategyExtensionHandler.class);
}
