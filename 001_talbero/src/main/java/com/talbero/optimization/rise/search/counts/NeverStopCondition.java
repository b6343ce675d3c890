package com.talbero.optimization.rise.search.counts;

import com.talbero.optimization.rise.util.Predicates;

/**
 * Stop condition whose predicate is never satisfied. It still stops on
 * thread interrupt or when a stop flag is set explicitly.
 */
public class NeverStopCondition extends PredicateStopCondition {

    public NeverStopCondition() {
        // Since the predicate is never true, only a thread interrupt or setStopFlag stops the
        // search.
        super(Predicates.alwaysFalse());
    }

}
