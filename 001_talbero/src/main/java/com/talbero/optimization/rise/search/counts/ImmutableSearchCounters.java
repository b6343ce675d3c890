package com.talbero.optimization.rise.search.counts;

import com.talbero.optimization.rise.search.iteration.IterationRecord;

/**
 * Valued immutable (read-only) version of {@link MutableSearchCounters}.
 * Since all data is final, this class is inherently thread-safe.
 */
public class ImmutableSearchCounters implements SearchCounters {

    /**
     * Values are stored as given; nothing checks that they are non-negative or consistent with one
     * another.
     */
    private final long _runtimeMillis;
    private final long _iterationCount;
    private final long _evaluationCount;
    private final long _iterationsSinceBest;
    /**
     * Held as a duration rather than a timestamp, so it stays fixed after construction. The
     * mutable version derives it from its time fields instead.
     */
    private final long _millisSinceBest;

    /**
     * Constructs a new instance with the provided values. See superinterface
     * {@link SearchCounters} for details.
     *
     * @param inRuntimeMillis       search session run time at the time of
     *                              creating this instance, in milliseconds
     * @param inIterationCount      total number of iterations at the time of
     *                              creating this instance
     * @param inEvaluationCount     total number of evaluations at the time of
     *                              creating this instance
     * @param inIterationsSinceBest number of iterations since new best score
     *                              was found, at the time of creating this
     *                              instance
     * @param inMillisSinceBest     number of milliseconds since new best score
     *                              found, at the time of creating this
     *                              instance
     */
    public ImmutableSearchCounters(long inRuntimeMillis, long inIterationCount, long inEvaluationCount, long inIterationsSinceBest, long inMillisSinceBest) {

        _runtimeMillis = inRuntimeMillis;
        _iterationCount = inIterationCount;
        _evaluationCount = inEvaluationCount;
        _iterationsSinceBest = inIterationsSinceBest;
        _millisSinceBest = inMillisSinceBest;

    }

    /**
     * Not supported. Throws an exception.
     * <p>
     * This class has been designed to be immutable (read-only).
     *
     * @throws UnsupportedOperationException
     */
    @Override
    public void resetCounters() {
        // Throws instead of ignoring the call, so code holding a snapshot through SearchCounters
        // gets an error rather than counters that silently fail to reset.
        throw new UnsupportedOperationException();
    }

    @Override
    public long getRuntimeMillis() {
        return _runtimeMillis;
    }

    @Override
    public long getIterationCount() {
        return _iterationCount;
    }

    @Override
    public long getEvaluationCount() {
        return _evaluationCount;
    }

    @Override
    public long getIterationsSinceBest() {
        return _iterationsSinceBest;
    }

    @Override
    public long getMillisSinceBest() {
        return _millisSinceBest;
    }

    /**
     * Not supported. Throws an exception.
     * <p>
     * This class has been designed to be immutable (read-only).
     *
     * @throws UnsupportedOperationException
     */
    @Override
    public void update(IterationRecord inRecord) {
        // The record is never read, so the call throws even when it is null.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the same instance, since this object is immutable (read-only).
     */
    @Override
    public SearchCounters snapshot() {
        // Returning this is enough because no field can change. Callers may get the same object
        // back, as the test checks with assertSame.
        return this;
    }

    @Override
    public String toString() {
        return "ImmutableSearchCounters{" +
                "_runtimeMillis=" + _runtimeMillis +
                ", _iterationCount=" + _iterationCount +
                ", _evaluationCount=" + _evaluationCount +
                ", _iterationsSinceBest=" + _iterationsSinceBest +
                ", _millisSinceBest=" + _millisSinceBest +
                '}';
    }

}
