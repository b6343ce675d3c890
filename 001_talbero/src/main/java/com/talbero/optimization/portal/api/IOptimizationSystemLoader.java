/*
 * Declares a loader with three load steps, each taking a user context and a message collector that
 * receives the step's problems. OptimizationProblemLifecycleService fetches it from the
 * application context by BEAN_ID and runs all three steps in turn at startup.
 */
package com.talbero.optimization.portal.api;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

public interface IOptimizationSystemLoader extends IProblemSolutionSystemLoader {
	
	/**
	 * Bean name that OptimizationProblemLifecycleService passes to
	 * PortalApplicationContext.getBean to look up the implementation.
	 */
	String BEAN_ID = "optimizationSystemLoader";
	
	public void loadAllSystemProvidedProblemSolutions(UserContext inUserContext, MessageCollector inErrors);
	
	public void loadAllProblemTypeExtensionMapping(UserContext inUserContext, MessageCollector inErrors);
	
	public void loadAllSystemProvidedJobConfigurations(UserContext inUserContext, MessageCollector inErrors);

}
