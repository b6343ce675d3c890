/*
 * Runs once at server startup and, only when the optimization feature is licensed at some scope,
 * loads problem type to extension mappings, then system provided problem solutions, then system
 * provided job configurations. It fetches the loader bean, gives all three steps the system user
 * context, and gives each step its own new message collector. After a step, any collected messages
 * are logged through the base class's logStartupMessages under a heading for that step, and the
 * next step still runs. If the feature is unlicensed, the service logs a warning and loads
 * nothing.
 */
package com.talbero.optimization.portal.service;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.context.server.IServerConfig;
import com.talbero.framework.portal.context.server.service.AbstractLifecycleService;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.portal.api.IOptimizationSystemLoader;
import com.talbero.optimization.security.OptimizationFeatures;
import com.talbero.security.license.ILicenseManager;
import com.talbero.security.portal.SecurityBeanUtils;

import org.apache.log4j.Logger;

/**
 * Lifecycle service that loads the problem type - extension mappings, the system provided problem solutions and the
 * system provided job configurations when the optimization feature is licensed.
 */

public class OptimizationProblemLifecycleService extends AbstractLifecycleService {

	private static final Logger	LOGGER	= Logger.getLogger(OptimizationProblemLifecycleService.class);

	/**
	 * Always answers false to the base class's abort query.
	 */
	public boolean abortOnInitError() {
		return false;
	}

	public void initialize(IServerConfig inConfig) {
		loadSystemProvidedProblems(inConfig);
	}

	private void loadSystemProvidedProblems(IServerConfig inConfig) {
		ILicenseManager licenseManager = SecurityBeanUtils.getLicenseManager();
		// The license is checked at any scope, so a license granted at just one scope is enough
		// for the loads to run.
		if (!licenseManager.isFeatureAvailableAtAnyScope(OptimizationFeatures.OPTIMIZATION)) {
			LOGGER.warn("Optimization feature not licensed, bypassing problem solution loading");
			return;
		}

		// All three loads run under the system user context rather than a caller's context.
		UserContext userContext = UserContextUtils.getSystemUserContext();
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

		IOptimizationSystemLoader problemSolutionLoader = (IOptimizationSystemLoader) PortalApplicationContext
				.getBean(IOptimizationSystemLoader.BEAN_ID);

		problemSolutionLoader.loadAllProblemTypeExtensionMapping(userContext, messageCollector);

		if (messageCollector.containsMessage()) {
			logStartupMessages(inConfig, userContext, "Loading of Problem type - extension mapping errors: ", "Please notify your System administrator.",
					messageCollector);
		}

		// A new collector per step keeps each step's messages under its own heading; reusing the
		// old one would log the earlier step's messages again.
		messageCollector = MessageCollectorFactory.createMessageCollector();

		problemSolutionLoader.loadAllSystemProvidedProblemSolutions(userContext, messageCollector);

		if (messageCollector.containsMessage()) {
			logStartupMessages(inConfig, userContext, "Loading of System Provided Problem Solution errors: ", "Please notify your System administrator.",
					messageCollector);
		}

		messageCollector = MessageCollectorFactory.createMessageCollector();

		problemSolutionLoader.loadAllSystemProvidedJobConfigurations(userContext, messageCollector);

		if (messageCollector.containsMessage()) {
			logStartupMessages(inConfig, userContext, "Loading of System Provided Job Configuration errors: ", "Please notify your System administrator.",
					messageCollector);
		}
	}

}
