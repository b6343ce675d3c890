/*
 * Stand-in for the host framework's CodeTimer (the host can't be had; see README): logs the time
 * since the last report and since the start.
 */
package com.talbero.framework.util.time;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CodeTimer {

    private final Logger _logger;
    private final Level _level;
    private final long _start = System.currentTimeMillis();
    private long _last = _start;

    public CodeTimer(Logger inLogger, Level inLevel) {
        _logger = inLogger;
        _level = inLevel;
    }

    /**
     * The threshold (ms; negative reports all) and the flag of the host's timer are not used: each
     * report is logged at the level when enabled.
     */
    public CodeTimer(Logger inLogger, Level inLevel, long inThresholdMillis, boolean inReportIntervals) {
        this(inLogger, inLevel);
    }

    public void report(String inMessage) {
        long now = System.currentTimeMillis();
        _logger.log(_level, inMessage + " " + (now - _last) + "ms");
        _last = now;
    }

    public void reportInterval(String inMessage) {
        report(inMessage);
    }

    public void reportTotalInterval(String inMessage) {
        _logger.log(_level, inMessage + " " + (System.currentTimeMillis() - _start) + "ms");
    }
}
