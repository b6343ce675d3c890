/*
 * Fluent builder contract for problem solvers. Each of the four components can be given as an
 * instance, a script path or an extension, alongside problem type, user context and solve context.
 * The build methods produce either a bare IProblemSolver or a client that will run one. Data
 * provider and strategy setters are @NotNull, while the configuration provider and status handler
 * may be null. The solver tests show that a null provider is replaced with a default during call
 * and that a null handler is tolerated.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.framework.portal.UserContext;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.api.IConfigurationProvider;
import com.talbero.optimization.portal.api.IDataProvider;
import com.talbero.optimization.portal.api.ISolveStatusHandler;
import com.talbero.optimization.portal.api.ISolveStrategy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IProblemSolverBuilder {

  IProblemSolverClient buildClient();

  IProblemSolver buildProblemSolver();

  /**
   * Builds and starts in one step. Listeners must be added before start, so callers that need
   * listeners have to use buildClient() and start the client themselves.
   */
  default IProblemSolverClient buildClientAndStart() {
    IProblemSolverClient c = buildClient();
    c.start();
    return c;
  }

  IProblemSolverBuilder setDataProvider(@NotNull IDataProvider dataProvider);

  IProblemSolverBuilder setDataProviderFromPath(@NotNull String path);

  IProblemSolverBuilder setDataProviderFromExtension(@NotNull IExtension extension);

  IProblemSolverBuilder setSolveStrategy(@NotNull ISolveStrategy solveStrategy);

  IProblemSolverBuilder setSolveStrategyFromPath(@NotNull String path);

  IProblemSolverBuilder setSolveStrategyFromExtension(@NotNull IExtension extension);

  /**
   * Null is allowed; BasicProblemSolverSaTestSuite shows call() supplies a default provider in
   * that case.
   */
  IProblemSolverBuilder setConfigProvider(@Nullable IConfigurationProvider configProvider);

  IProblemSolverBuilder setConfigProviderFromPath(@Nullable String path);

  IProblemSolverBuilder setConfigProviderFromExtension(@Nullable IExtension extension);

  IProblemSolverBuilder setStatusHandler(@Nullable ISolveStatusHandler statusHandler);

  IProblemSolverBuilder setStatusHandlerFromPath(@Nullable String path);

  IProblemSolverBuilder setStatusHandlerFromExtension(@Nullable IExtension extension);

  /**
   * The solve context can override the configuration provider at call time, replacing any provider
   * set here.
   */
  IProblemSolverBuilder setSolveContext(@Nullable ISolveContext solveContext);

  IProblemSolverBuilder setProblemType(@NotNull String problemType);

  IProblemSolverBuilder setUserContext(UserContext userContext);
}
