package com.talbero.optimization.rise.search.counts;

import com.talbero.optimization.rise.search.iteration.IterationRecord;

/**
 * Counts kept by a search session: run time, iterations, evaluations and the distance from the
 * last new best score.
 */
public interface SearchCounters {

    /**
     * Starts the run time anew and sets every counter to zero.
     */
    void resetCounters();

    /**
     * @return search session run time, in milliseconds
     */
    long getRuntimeMillis();

    /**
     * @return total number of iterations
     */
    long getIterationCount();

    /**
     * @return total number of evaluated candidates
     */
    long getEvaluationCount();

    /**
     * @return number of iterations since a new best score was found
     */
    long getIterationsSinceBest();

    /**
     * @return number of milliseconds since a new best score was found
     */
    long getMillisSinceBest();

    /**
     * Counts the iteration held by the record.
     *
     * @param inRecord the finished iteration
     */
    void update(IterationRecord inRecord);

    /**
     * @return a read-only copy of the current values
     */
    SearchCounters snapshot();
}
