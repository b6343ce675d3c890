/*
 * Logs at info level each iteration whose accepted solution was already visited, giving the
 * record's text, the solution's hash code and the accepted score.
 */
package com.talbero.optimization.rise.search.iteration;

import org.apache.log4j.Logger;

public class AlreadyVisitedLogger implements IterationListener {
    private static final Logger LOGGER = Logger.getLogger(AlreadyVisitedLogger.class);

    @Override
    public void afterIteration(final IterationRecord inRecord) {
        if (inRecord.isAlreadyVisited()) {
            LOGGER.info(inRecord.toString() + ' ' + inRecord.getAcceptedSolution().getHashCode() + ' ' + inRecord.getAcceptedScore());
        }
    }
}
