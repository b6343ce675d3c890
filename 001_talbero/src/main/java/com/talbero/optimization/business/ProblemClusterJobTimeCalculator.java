package com.talbero.optimization.business;

import java.util.concurrent.TimeUnit;

/**
 * Helper class to calculate the various times for the cluster job.
 *
 * Currently calculates (1) interval for polling and (2) remaining time available before a Timeout expires
 */
public class ProblemClusterJobTimeCalculator {

    /**
     * Sentinel for "never expire"; only exactly -1 has this meaning, and other negative timeouts
     * put the expiry in the past.
     */
    public static final int NO_EXPIRATION = -1;

    /**
     * This is the upper bound of the polling interval.
     */
    public static final long MAX_WAIT_TIME_FOR_RESULT_MS = 2000L;

    /**
     * Threads used for long running solves need some time to shutdown cleanly
     */
    public static final long SHUTDOWN_GRACE_TIME = TimeUnit.SECONDS.toMillis(60);

    private final long _expireTime;

    public ProblemClusterJobTimeCalculator(final long inJobTimeout, final TimeUnit inTimeUnit) {
        // Stores an absolute wall-clock expiry in ms. A 30 s timeout created at time T expires at
        // T + 30000.
        _expireTime = (inJobTimeout == NO_EXPIRATION) ? NO_EXPIRATION : System.currentTimeMillis() + inTimeUnit.toMillis(inJobTimeout);
    }

    public long getPollingIntervalMs() {
        // With no expiry the interval is always 2000 ms; otherwise it is the remaining time capped
        // at 2000. For example, 4500 ms left gives 2000, 700 ms left gives 700, and 0 ends the
        // caller's loop.
        return (_expireTime == NO_EXPIRATION) ? MAX_WAIT_TIME_FOR_RESULT_MS : Math.min(getRemainingTimeMs(), MAX_WAIT_TIME_FOR_RESULT_MS);
    }

    public long getRemainingTimeMs() {
        // Clamped at 0 so an expired timeout never goes negative; with NO_EXPIRATION the stored -1
        // also yields 0.
        return Math.max(0, _expireTime - System.currentTimeMillis());
    }

    public long calculateGraceTimeoutMs() {
        final long remainingTime = getRemainingTimeMs();
        // The result is never below 60000 ms. A 100 s timeout checked right away gives about
        // 100000.
        return Math.max(remainingTime, SHUTDOWN_GRACE_TIME);
    }

}
