/*
 * Stand-in for the host framework's AbstractLifecycleService (the host can't be had; see README):
 * base of the startup services; startup messages are logged for the administrator.
 */
package com.talbero.framework.portal.context.server.service;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.server.ILifecycleService;
import com.talbero.framework.portal.context.server.IServerConfig;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.UserMessage;

import org.apache.log4j.Logger;

public abstract class AbstractLifecycleService implements ILifecycleService {

    private volatile boolean _initialized;

    @Override
    public boolean abortOnInitError() {
        return true;
    }

    @Override
    public boolean hasInitialized() {
        return _initialized;
    }

    @Override
    public void setInitialized(boolean inInitialized) {
        _initialized = inInitialized;
    }

    protected void logStartupMessages(IServerConfig inConfig, UserContext inUserContext, String inHeading, String inAdvice,
                                      MessageCollector inMessageCollector) {
        Logger logger = Logger.getLogger(getClass());
        logger.error(inHeading + " (" + inUserContext + ")");
        for (UserMessage message : inMessageCollector.getMessages()) {
            logger.error("  " + message);
        }
        logger.error(inAdvice);
    }
}
