/*
 * Stand-in for the host framework's LogUtils (the host can't be had; see README).
 */
package com.talbero.framework.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Logs at INFO whatever the logger's level.
     */
    public static void forceLogAtInfo(Logger inLogger, String inMessage) {
        inLogger.callAppenders(new LoggingEvent(Logger.class.getName(), inLogger, Level.INFO, inMessage, null));
    }
}
