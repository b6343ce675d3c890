package com.talbero.optimization.portal.api;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;

import org.jetbrains.annotations.Nullable;

public interface ISolveStrategyFactory {
  /**
   * Bean id for this factory. getSolveStrategy is nullable, so callers must handle the case where
   * no strategy is returned.
   */
  String BEAN_ID = "solveStrategyFactory";

  /**
   * Creates a solve strategy based on the user context and a specific problem strategy set by the user context or path
   *
   * @param inUserContext  the user context
   * @param inProblemTypeId the problem type
   *
   * @return the strategy
   */
  @Nullable
  ISolveStrategy getSolveStrategy(UserContext inUserContext, String inProblemTypeId) throws BizViolation;
}
