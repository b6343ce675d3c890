/*
 * Stand-in for the host framework's LogUtils (the host can't be had; see README): logs a message
 * whatever the logger's level.
 */
package com.talbero.framework.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public final class LogUtils {

    private LogUtils() {
    }

    public static void forceLogAtDebug(Logger inLogger, String inMessage) {
        inLogger.callAppenders(new LoggingEvent(LogUtils.class.getName(), inLogger, Level.DEBUG, inMessage, null));
    }

    public static void forceLogAtInfo(Logger inLogger, String inMessage) {
        inLogger.callAppenders(new LoggingEvent(LogUtils.class.getName(), inLogger, Level.INFO, inMessage, null));
    }
}
