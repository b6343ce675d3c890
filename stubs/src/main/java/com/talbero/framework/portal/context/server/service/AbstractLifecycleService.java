/*
 * Stand-in for the host framework's AbstractLifecycleService (the host can't be had; see README):
 * a service the host initializes at start-up.
 */
package com.talbero.framework.portal.context.server.service;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.server.IServerConfig;
import com.talbero.framework.util.message.MessageCollector;

import org.apache.log4j.Logger;

public abstract class AbstractLifecycleService {

    public abstract void initialize(IServerConfig inConfig);

    /**
     * Logs the collected start-up messages as an error, between a heading and a footer.
     */
    protected void logStartupMessages(IServerConfig inConfig, UserContext inUserContext, String inHeading,
                                      String inFooter, MessageCollector inMessageCollector) {
        LOGGER.error(inHeading + inMessageCollector + " " + inFooter);
    }

    private static final Logger LOGGER = Logger.getLogger(AbstractLifecycleService.class);
}
