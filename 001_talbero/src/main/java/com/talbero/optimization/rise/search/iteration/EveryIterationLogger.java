/*
 * Logs the iteration number and accepted score at info level once every _count iterations.
 */
package com.talbero.optimization.rise.search.iteration;

import org.apache.log4j.Logger;

public class EveryIterationLogger implements IterationListener {
    private static final Logger LOGGER = Logger.getLogger(EveryIterationLogger.class);
    private final int _count;

    public EveryIterationLogger() {
        this(1);
    }

    public EveryIterationLogger(final int inCount) {
        _count = inCount;
    }

    @Override
    public void afterIteration(final IterationRecord inRecord) {
        final int i = inRecord.getIterationNumber();
        // With _count 5, iterations 5, 10 and 15 are logged. _count must be nonzero, since i % 0
        // throws ArithmeticException.
        if (i % _count == 0) {
            LOGGER.info(inRecord.getIterationNumber() + " " + inRecord.getAcceptedScore());
        }
    }
}
