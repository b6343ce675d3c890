package com.talbero.optimization.rise;

import com.google.common.base.CharMatcher;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public final class RiseUtils {
    private RiseUtils() {}

    static final CharMatcher ILLEGAL_FILE_MATCHER = CharMatcher.anyOf("\\/:*?\"<>|");

    /**
     * Performs a validation to ensure that the name conforms to some basic restrictions:
     * <ol>
     * <li> not null and not zero length
     * <li> defines no leading, trailing whitespace
     * <li> defines no characters which are forbidden in file names on all operating systems
     * </ol>
     *
     * @param inName name to check
     * @throws IllegalArgumentException
     */
    public static String checkLegalName(String inName) {
        if (inName == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        if (inName.isEmpty()) {
            throw new IllegalArgumentException("name cannot be empty string");
        }
        // trim() returns the same instance when there is nothing to remove, so a reference
        // comparison detects whitespace. For example, " a" trims to a new "a" and is rejected.
        if (inName.trim() != inName) {
            throw new IllegalArgumentException("name cannot contain leading or trailing whitespace: '" + inName + '\'');
        }
        if (ILLEGAL_FILE_MATCHER.matchesAnyOf(inName)) {
            throw new IllegalArgumentException("name cannot contain illegal characters: " + inName + ' '+ ILLEGAL_FILE_MATCHER);
        }
        return inName;
    }

    /**
     * Causes normal shutdown of the provided executor service
     *
     * @param inExecutor           service to terminate
     * @param inCleanShutdownWait  wait interval for an uninterrupted shutdown
     * @param inForcedShutdownWait wait interval for interrupt shutdown
     * @param inTimeUnit           time unit
     * @param inLogger             output target
     * @return List of all tasks which never commenced execution
     * @throws InterruptedException
     */
    public static List<Runnable> gracefulShutdown(final ExecutorService inExecutor, final long inCleanShutdownWait, final long inForcedShutdownWait, final TimeUnit inTimeUnit, final Logger inLogger) throws InterruptedException {
        // An interrupt while waiting propagates as InterruptedException and leaves the executor
        // shut down but possibly still running tasks.
        inLogger.info("shutting down " + inExecutor);
        inExecutor.shutdown();
        long mark = System.currentTimeMillis();
        if (!inExecutor.awaitTermination(inCleanShutdownWait, inTimeUnit)) {
            // Restarting the mark makes the elapsed time logged after shutdownNow cover only the
            // forced phase. For example, it logs 200 ms rather than the whole clean wait plus 200
            // ms.
            mark = System.currentTimeMillis();
            inLogger.info("shutdown() failed to respond within " + inCleanShutdownWait + ' ' + inTimeUnit.name() + ", issuing interrupt...");
            // Interrupts running tasks, and queued tasks that never started are returned to the
            // caller.
            List<Runnable> awaitingExecution = inExecutor.shutdownNow();
            if (!awaitingExecution.isEmpty()) {
                inLogger.info(awaitingExecution.size() + " tasks did not have a chance to execute before shutdown...");
            }
            if (!inExecutor.awaitTermination(inForcedShutdownWait, inTimeUnit)) {
                // This is only logged: the method still returns normally while tasks may be
                // running.
                inLogger.warn("running tasks did not respond to interrupt within " + inForcedShutdownWait + ' ' + inTimeUnit.name() + ", some tasks may still be running...");
            } else {
                inLogger.info(inExecutor + " terminates after shutdownNow, elapsed time: " + (System.currentTimeMillis() - mark) + " ms");
            }
            return awaitingExecution;
        } else {
            inLogger.info(inExecutor + " terminates after shutdown, elapsed time: " + (System.currentTimeMillis() - mark) + " ms");
            return Collections.emptyList();
        }
    }

}
