package com.talbero.optimization.portal.api;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

/**
 * Loads the system-provided problem solutions and job configurations at startup.
 */
public interface IProblemSolutionSystemLoader {

	public void loadAllSystemProvidedProblemSolutions(UserContext inUserContext, MessageCollector inErrors);

	public void loadAllSystemProvidedJobConfigurations(UserContext inUserContext, MessageCollector inErrors);

}
