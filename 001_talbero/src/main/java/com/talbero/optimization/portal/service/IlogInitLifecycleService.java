package com.talbero.optimization.portal.service;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.context.server.IServerConfig;
import com.talbero.framework.portal.context.server.service.AbstractLifecycleService;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.portal.api.ilog.IlogUtil;

import org.apache.log4j.Logger;

/**
 * Initializes ILOG Runtimes.
 *
 *
 */
public class IlogInitLifecycleService extends AbstractLifecycleService {

	/**
	 * {@inheritDoc}
	 */
	public void initialize(IServerConfig inConfig) {
		initIlog(inConfig);
	}

	/**
	 * Any exception from the ILOG init is collected with the system user context and logged as a
	 * startup message, not rethrown, so initialize always returns normally.
	 */
	private void initIlog(IServerConfig inConfig) {
		LOGGER.info("Initializing ILog and creating & destructing a dummy object - " +
				"concurrency issue workaround : START");
		try {			
			IlogUtil.initIIlogAndCretaeDummyObject();
		} catch (Exception e) {
			UserContext userContext = UserContextUtils.getSystemUserContext();
			MessageCollector messageCollector = MessageCollectorFactory
					.createMessageCollector();
			messageCollector.registerExceptions(e);
			logStartupMessages(inConfig, userContext, "Loading of System Provided Problem Solution errors: ",
					"Please notify your System administrator.", messageCollector);
			// Skips the END log line, so a START without an END in the log marks a failed init.
			return;
		}
		LOGGER.info("Initializing ILog and creating & destructing a dummy object - " +
				"concurrency issue workaround : END");
	}

	private static final Logger LOGGER = Logger.getLogger(IlogInitLifecycleService.class);
}
