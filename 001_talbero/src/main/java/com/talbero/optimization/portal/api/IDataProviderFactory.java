package com.talbero.optimization.portal.api;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;

import org.jetbrains.annotations.Nullable;

public interface IDataProviderFactory {
  /**
   * Bean id for this factory. getDataProvider is nullable, so callers must handle the case where
   * no provider is returned.
   */
  String BEAN_ID = "dataProviderFactory";

  /**
   * Creates a data provider based on the user context and a specific problem type set by the user context or path
   *
   * @param inUserContext  the user context
   * @param inProblemTypeId the problem type
   *
   * @return the data provider
   */
  @Nullable
  IDataProvider getDataProvider(UserContext inUserContext, String inProblemTypeId) throws BizViolation;
}
