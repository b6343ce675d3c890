/*
 * Logs the iteration number and accepted score at info level whenever an iteration reaches a new
 * top score.
 */
package com.talbero.optimization.rise.search.iteration;

import org.apache.log4j.Logger;

public class NewHighScoreLogger implements IterationListener {
    private static final Logger LOGGER = Logger.getLogger(NewHighScoreLogger.class);

    @Override
    public void afterIteration(final IterationRecord inRecord) {
        if (inRecord.isNewTopScore()) {
            LOGGER.info(inRecord.getIterationNumber() + " " + inRecord.getAcceptedScore());
        }
    }
}
