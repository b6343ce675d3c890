/*
 * Stand-in for the host framework's AbstractExtensionCallback (the host can't be had; see
 * README): base of extension code, logging to the log4j logger named after the extension's class.
 */
package com.talbero.external.framework;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractExtensionCallback {

    protected boolean shouldLog(Level inLevel) {
        return getLogger().isEnabledFor(inLevel);
    }

    protected void log(Level inLevel, String inMessage) {
        getLogger().log(inLevel, inMessage);
    }

    private Logger getLogger() {
        return Logger.getLogger(getClass());
    }
}
