/*
 * Checks ProblemClusterJobTimeCalculator against the real clock. Remaining time and polling
 * interval must both count down to zero from a 30 second timeout, and the grace timeout must be
 * the larger of the time left and the 60 second shutdown grace. A NO_EXPIRATION timeout must poll
 * at the 2000 ms cap. The two countdown tests sleep in 2 second steps, so each takes about 30
 * seconds.
 */
package com.talbero.optimization.business;

import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

/**
 * Verifies timeout calculations
 *
 */
public class ProblemClusterJobTimeCalculatorSaTestSuite extends TestCase {

    public ProblemClusterJobTimeCalculatorSaTestSuite(String inS) {
        super(inS);
    }

    public void testTimeRemainingLoopWithPositiveTimeout() {
        final long MAX_TIMEOUT_SECONDS = 30L;
        final long startTime = System.currentTimeMillis();
        ProblemClusterJobTimeCalculator pcjc = new ProblemClusterJobTimeCalculator(MAX_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Each 2 second sleep must strictly lower the remaining time; the loop ends once
        // getRemainingTimeMs clamps to 0.
        for (long remaining = pcjc.getRemainingTimeMs(); remaining > 0; remaining = pcjc.getRemainingTimeMs()) {
            try {
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException e) {
                LOGGER.debug(e);
            }
            assertTrue(pcjc.getRemainingTimeMs() < remaining);
        }
        assertTrue(pcjc.getRemainingTimeMs() == 0);
    }

    public void testPollingTimeLoopWithPositiveTimeout() {
        final long MAX_TIMEOUT_SECONDS = 30L;
        final long startTime = System.currentTimeMillis();
        ProblemClusterJobTimeCalculator pcjc = new ProblemClusterJobTimeCalculator(MAX_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Polling stays at 2000 ms until less than 2000 ms remain, then shrinks to the remainder
        // and finally to 0, which ends the loop.
        for (long polling = pcjc.getPollingIntervalMs(); polling > 0; polling = pcjc.getPollingIntervalMs()) {
            try {
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException e) {
                LOGGER.debug(e);
            }
        }
        assertTrue(pcjc.getPollingIntervalMs() == 0);
    }

    /**
     * The grace timeout is the larger of the remaining time and the SHUTDOWN_GRACE_TIME.
     */
    public void testCalculateGraceTimeout() {
        // A 10 s timeout leaves at most 10000 ms, below the 60000 ms grace, so the grace is
        // returned.
        final long shortTimeout = 10L;
        ProblemClusterJobTimeCalculator pcjc = new ProblemClusterJobTimeCalculator(shortTimeout, TimeUnit.SECONDS);
        long graceTimeout = pcjc.calculateGraceTimeoutMs();
        assertTrue(graceTimeout == ProblemClusterJobTimeCalculator.SHUTDOWN_GRACE_TIME);

        // A 100 s timeout leaves just under 100000 ms, which exceeds the grace and is returned as
        // is.
        final long longTimeoutSeconds = 100L;
        pcjc = new ProblemClusterJobTimeCalculator(longTimeoutSeconds, TimeUnit.SECONDS);
        graceTimeout = pcjc.calculateGraceTimeoutMs();
        assertTrue(graceTimeout <= 100000L && graceTimeout > ProblemClusterJobTimeCalculator.SHUTDOWN_GRACE_TIME);

        // NO_EXPIRATION gives a remaining time of 0, so the grace is returned.
        pcjc = new ProblemClusterJobTimeCalculator(ProblemClusterJobTimeCalculator.NO_EXPIRATION, TimeUnit.SECONDS);
        graceTimeout = pcjc.calculateGraceTimeoutMs();
        assertTrue(graceTimeout == ProblemClusterJobTimeCalculator.SHUTDOWN_GRACE_TIME);

    }

    public void testPollingIntervalCalculationWithTimeoutSpecifiedAsNever() {
        final long MAX_TIMEOUT_SECONDS = ProblemClusterJobTimeCalculator.NO_EXPIRATION;
        ProblemClusterJobTimeCalculator pcjc = new ProblemClusterJobTimeCalculator(MAX_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Without a deadline the polling interval is always the 2000 ms cap.
        assertEquals(ProblemClusterJobTimeCalculator.MAX_WAIT_TIME_FOR_RESULT_MS, pcjc.getPollingIntervalMs());
    }

    private static final Logger LOGGER = Logger.getLogger(ProblemClusterJobTimeCalculatorSaTestSuite.class);
}
