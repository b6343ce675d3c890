package com.talbero.optimization.rise.search.counts;

import java.util.function.Predicate;

/**
 * An abstraction of a termination condition for a search implementation,
 * based on real time flags as well as search counters
 */
public interface StopCondition {

    /**
     * Shorthand notation for creating a stop condition. Make sure to
     * use static import for this method, for the highest leverage.
     *
     * @param inPredicate test for search counters / stats
     * @return new instance of search stop condition
     */
    static StopCondition when(Predicate<SearchCounters> inPredicate) {
        // Each call creates a new condition with its own stop state. Sharing one instance between
        // searches means stopping one stops both.
        return new PredicateStopCondition(inPredicate);
    }

    /**
     * Tests whether the search should stop, given the current
     * {@link SearchCounters} and any stop flag set on this object.
     *
     * @param inSearchCounters search counters that reflect internal search
     *                         process state
     * @return true, if and only if this stop condition is satisfied
     */
    boolean isStopped(SearchCounters inSearchCounters);

    /**
     * Sets a stop flag to this object before any internal condition is
     * met.
     *
     * @param inReason stop reason to be attached to the internal result
     */
    void setStopFlag(String inReason);

    /**
     * Returns a stop reason set by previous call to {@link #setStopFlag(String)},
     * or by a positive outcome of a call to {@link #isStopped(SearchCounters)}.
     *
     * @return stop reason used by this condition, null if none
     */
    String getStopReason();

}
