/*
 * Extension handler that runs the data-preparation step of a solve. It takes the problem solver
 * from the context and initializes that solver's data provider. It then reports FAILED or OK,
 * depending on whether the solver's message collector holds errors. The response carries no result
 * beyond that status.
 */
package com.talbero.optimization.portal.extension.handlers;

import com.talbero.extension.handler.ExtensionResponseStatus;
import com.talbero.extension.handler.business.AbstractExtensionHandler;
import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.external.optimization.AbstractDataProvider;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.portal.api.IDataProvider;
import com.talbero.optimization.portal.solver.IProblemSolver;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class DataProviderExtensionHandler
    extends AbstractExtensionHandler<OptimizationExtensionContext, AbstractDataProvider, OptimizationExtensionResponse>
    implements IDataProviderExtensionHandler {


  @Override
  protected void safeInvoke(OptimizationExtensionContext inContext,
                            AbstractDataProvider inInterceptor,
                            OptimizationExtensionResponse inResponse) {

    IProblemSolver problemSolver = inContext.getProblemSolver();
    // Assumes the solver already holds a data provider, since it is called without a null check.
    IDataProvider dataProvider = problemSolver.getDataProvider();
    dataProvider.initialize();

    // The solver's collector is checked, not the response's, so any error already recorded there,
    // whether by initialize or earlier, fails this step.
    MessageCollector messageCollector = problemSolver.getMessageCollector();
    if(messageCollector.hasError()) {
      inResponse.setStatus(ExtensionResponseStatus.FAILED);
      return;
    }

    inResponse.setStatus(ExtensionResponseStatus.OK);
  }

  @Override
  @NotNull
  protected OptimizationExtensionResponse createExtensionResponse() {
    return new OptimizationExtensionResponse();
  }

  @Override
  protected IExtension getCodeExtension(OptimizationExtensionContext inContext, OptimizationExtensionResponse inResponse) {
    return inContext.getExtension();
  }

  public final static Logger LOGGER = Logger.getLogger(DataProviderExtensionHandler.class);
}
