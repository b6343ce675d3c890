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
		if (isIlogInitializationSuppressed()) {
			LOGGER.info("Initializing ILog is suppressed by the system property " + SUPPRESS_ILOG_INIT_PROPERTY);
			return;
		}
		initIlog(inConfig);
	}

	/**
	 * Any exception from the ILOG init is passed to recordException, not rethrown, so initialize
	 * always returns normally.
	 */
	private void initIlog(IServerConfig inConfig) {
		LOGGER.info("Initializing ILog and creating & destructing a dummy object - " +
				"concurrency issue workaround : START");
		try {			
			initializeIlog();
		} catch (Exception e) {
			recordException(e, inConfig);
			// Skips the END log line, so a START without an END in the log marks a failed init.
			return;
		}
		LOGGER.info("Initializing ILog and creating & destructing a dummy object - " +
				"concurrency issue workaround : END");
	}

	/**
	 * True when the system property -Dtalbero.ilog.init.suppressed=true is set, e.g. where ILOG
	 * is not installed.
	 */
	protected boolean isIlogInitializationSuppressed() {
		return Boolean.getBoolean(SUPPRESS_ILOG_INIT_PROPERTY);
	}

	protected void initializeIlog() throws Exception {
		IlogUtil.initIIlogAndCretaeDummyObject();
	}

	/**
	 * The exception is collected with the system user context and logged as a startup message.
	 */
	protected void recordException(Exception inException, IServerConfig inConfig) {
		UserContext userContext = UserContextUtils.getSystemUserContext();
		MessageCollector messageCollector = MessageCollectorFactory
				.createMessageCollector();
		messageCollector.registerExceptions(inException);
		logStartupMessages(inConfig, userContext, "Loading of System Provided Problem Solution errors: ",
				"Please notify your System administrator.", messageCollector);
	}

	private static final String SUPPRESS_ILOG_INIT_PROPERTY = "talbero.ilog.init.suppressed";

	private static final Logger LOGGER = Logger.getLogger(IlogInitLifecycleService.class);
}
