/*
 * Extension handler that delivers one solve status event to the problem solver's status handler
 * and reports the outcome. The event comes from the SolveStatusHandlerExtensionContext and the
 * handler from the solver. A missing handler, or any error in the solver's message collector after
 * delivery, yields FAILED; otherwise the status is OK.
 */
package com.talbero.optimization.portal.extension.handlers;

import com.talbero.extension.handler.ExtensionResponseStatus;
import com.talbero.extension.handler.business.AbstractExtensionHandler;
import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.external.optimization.AbstractSolveStatusHandler;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.portal.api.ISolveStatusHandler;
import com.talbero.optimization.portal.solver.IProblemSolver;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class SolveStatusHandlerExtensionHandler
    extends AbstractExtensionHandler<SolveStatusHandlerExtensionContext, AbstractSolveStatusHandler, OptimizationExtensionResponse>
    implements ISolveStatusHandlerExtensionHandler {

  @Override
  protected void safeInvoke(SolveStatusHandlerExtensionContext inContext,
                            AbstractSolveStatusHandler inInterceptor,
                            OptimizationExtensionResponse inResponse) {
    IProblemSolver problemSolver = inContext.getProblemSolver();
    ISolveStatusHandler solveStatusHandler = problemSolver.getSolveStatusHandler();
    // A solver may lack a status handler; this is logged with the problem type id and fails the
    // step without delivering the event.
    if (solveStatusHandler == null) {
      LOGGER.error("The SolveStatusHandler is null [" + problemSolver.getProblemTypeId() + "]");
      inResponse.setStatus(ExtensionResponseStatus.FAILED);
      return;
    }
    
    solveStatusHandler.handleStatusEvent(inContext.getSolveStatusEvent());


    // The solver's collector is checked, so errors recorded before this event was handled also
    // fail it.
    MessageCollector messageCollector = problemSolver.getMessageCollector();
    if(messageCollector.hasError()) {
      inResponse.setStatus(ExtensionResponseStatus.FAILED);
      return;
    }

    inResponse.setStatus(ExtensionResponseStatus.OK);

  }

  @Override
  protected IExtension getCodeExtension(SolveStatusHandlerExtensionContext inContext, OptimizationExtensionResponse inResponse) {
    return inContext.getExtension();
  }

  @Override
  @NotNull
  protected OptimizationExtensionResponse createExtensionResponse() {
    return new OptimizationExtensionResponse();
  }

  public static final Logger LOGGER = Logger.getLogger(SolveStatusHandlerExtensionHandler.class);
}
