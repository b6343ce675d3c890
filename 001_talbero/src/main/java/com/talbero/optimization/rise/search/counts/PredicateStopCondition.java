package com.talbero.optimization.rise.search.counts;

import com.talbero.optimization.rise.app.AbstractAppComponent;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * Simple predicate-based stop condition. It will be satisfied whenever
 * the underlying predicate returns true for the search counters in context,
 * when thread interrupt is signalled, or when a stop flag has been set.
 */
public class PredicateStopCondition extends AbstractAppComponent implements StopCondition, Serializable {

    private final Predicate<SearchCounters> _predicate;
    /**
     * Null means not stopped. A set reason is never cleared, so once stopped the condition stays
     * stopped.
     */
    private final AtomicReference<String> _stopReason = new AtomicReference<>(null);

    /**
     * Constructs a new stop condition based on the passed in predicate. The
     * {@link #isStopped(SearchCounters)} call will be satisfied whenever
     * the search counters in context satisfy this predicate, or when search
     * thread has been interrupted.
     *
     * @param inPredicate a predicate that tests search counters
     */
    public PredicateStopCondition(Predicate<SearchCounters> inPredicate) {
        // Not checked for null here; a null predicate fails only when isStopped reaches the
        // predicate test.
        _predicate = inPredicate;
    }

    /**
     * Returns true whenever this stop condition is satisfied (see class javadoc
     * for details). As long as the answer is true, it is always true (i.e., no
     * reset exists).
     *
     * @param inSearchCounters search counters that reflect internal search
     *                         process state
     * @return true, if and only if this stop condition is satisfied
     */
    @Override
    public boolean isStopped(SearchCounters inSearchCounters) {

        // If any reason for stop has been set already, just go with it
        if (_stopReason.get() != null) {
            // Checked first, so after a stop neither the interrupt status nor the predicate is
            // consulted again.
            return true;
        }

        // Check for thread interruption
        if (Thread.currentThread().isInterrupted()) {
            // isInterrupted leaves the interrupt status set, so the caller can still observe it.
            setStopFlag("search thread interrupt detected at " + new Date());
            return true;
        }

        // Check the predicate, and if true, set flag and return true
        if (_predicate.test(inSearchCounters)) {
            setStopFlag("search counters exceeded user defined value at "+
                    new Date());
            // True is returned even if another thread set its reason first; compareAndSet keeps
            // that earlier reason.
            return true;
        }

        return false;
    }

    /**
     * Sets a stop flag on this stop condition, ensuring that the next call to
     * {@link #isStopped(SearchCounters)} with this stop condition will yield
     * true. Only the first reason set is kept.
     *
     * @param inReason stop reason to be attached to the internal result
     */
    @Override
    public void setStopFlag(String inReason) {
        // Records the calling thread, which for isStopped is the thread running the search.
        String message = inReason + " [from thread: " +
                Thread.currentThread().getName() + ']';
        // Only the first reason is kept across all threads; later calls have no effect.
        _stopReason.compareAndSet(null, message);
    }

    /**
     * Returns the stop reason set by the first call to {@link #setStopFlag(String)},
     * or by the first positive outcome of a call to {@link #isStopped(SearchCounters)}.
     *
     * @return stop reason used by this condition, null if none
     */
    @Override
    public String getStopReason() {
        return _stopReason.get();
    }

    @Override
    public String toString() {
        return "PredicateStopCondition{" +
                "_stopReason=" + _stopReason.get() +
                '}';
    }

}
