package com.talbero.optimization.rise.search.counts;

import com.talbero.optimization.rise.search.iteration.IterationRecord;

import static java.lang.System.currentTimeMillis;

/**
 * In-memory (in-resident) implementation of {@link SearchCounters}.
 * This class is internally mutable, but a read-only copy may be obtained
 * by a call to {@link #snapshot()}.
 * Such read-only snapshot will return the data from time of snapshot, and
 * will not track changes to this counters object that happen later.
 * <p>
 * This mutable instance is not thread-safe in the update-related methods.
 * The counters returned by {@link #snapshot()} will be thread-safe, however.
 */
public class MutableSearchCounters implements SearchCounters {

    private long _referenceTime;
    private long _runtimeMillis;
    private long _iterationCount;
    private long _evaluationCount;
    private long _iterationsSinceBest;
    private long _timeBestFound;

    /**
     * Sets the internal start time reference, and resets all counters to zero.
     * Leaves internal integrity intact at the time of reset.
     */
    @Override
    public void resetCounters() {
        _referenceTime = currentTimeMillis();
        _runtimeMillis = 0L;
        _iterationCount = 0L;
        _evaluationCount = 0L;
        _iterationsSinceBest = 0L;
        // With best-found time equal to the reference time, millis since best equals the runtime
        // until the first new top score.
        _timeBestFound = _referenceTime;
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
        // Reference plus runtime is the clock time of the last update, so this value only changes
        // on update or reset, not while idle. Example: reference 1000, runtime 500, best found at
        // 1200 gives 300.
        return _referenceTime + _runtimeMillis - _timeBestFound;
    }

    @Override
    public void update(IterationRecord inRecord) {

        // One clock read feeds both the runtime and the best-found time, so an iteration with a
        // new top score leaves exactly zero millis since best.
        long currentTime = currentTimeMillis();
        _runtimeMillis = currentTime - _referenceTime;
        _evaluationCount += inRecord.getCandidateCount();
        ++_iterationCount;

        // If a new best has been found on this iteration, reset the counters
        if (inRecord.isNewTopScore()) {
            _iterationsSinceBest = 0L;
            _timeBestFound = currentTime;
        } else {
            ++_iterationsSinceBest;
        }

    }

    /**
     * Millis since best is computed here and frozen as a duration in the copy.
     */
    @Override
    public SearchCounters snapshot() {
        // Create a new instance, to prevent later updates
        // from being tracked by the read-only copy
        return new ImmutableSearchCounters(_runtimeMillis, _iterationCount,
                _evaluationCount, _iterationsSinceBest, getMillisSinceBest());
    }

}
