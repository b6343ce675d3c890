/*
 * Stand-in for the host framework's AbstractExtensionCallback (the host can't be had; see
 * README): base of extension code; what it logs goes to this class's log4j logger.
 */
package com.talbero.external.framework;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractExtensionCallback {

    private static final Logger LOGGER = Logger.getLogger(AbstractExtensionCallback.class);

    protected boolean shouldLog(Level inLevel) {
        return LOGGER.isEnabledFor(inLevel);
    }

    protected void log(Level inLevel, String inMessage) {
        LOGGER.log(inLevel, inMessage);
    }
}
