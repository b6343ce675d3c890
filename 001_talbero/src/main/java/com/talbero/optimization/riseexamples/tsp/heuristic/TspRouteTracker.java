package com.talbero.optimization.riseexamples.tsp.heuristic;

import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.sequence.VarLengthIntSequenceDv;
import com.talbero.optimization.rise.soln.ResultsBuilder;
import com.talbero.optimization.riseexamples.tsp.soln.TspResults;

/**
 * Keeps track of the best result of the greedy search so far.
 */
public class TspRouteTracker {

    /**
     * This is element 0 of the builder's decision state. Writing into it changes what build()
     * evaluates.
     */
    private final VarLengthIntSequenceDv _sequence;
    private final ResultsBuilder<TspResults> _builder;
    private final DecisionState _bestState;
    private long _bestScore;

    TspRouteTracker(AppContext inContext) {
        _builder = inContext.findResource(RiseResources.SOLN_SERVICE).createResultsBuilder();
        _sequence = (VarLengthIntSequenceDv) _builder.getDecisionState().get(0);
        // A separate clone, so later writes to _sequence leave the recorded best untouched.
        _bestState = _builder.getDecisionState().safeClone();
        // Starts at the maximum so the first checked route is always recorded.
        _bestScore = Long.MAX_VALUE;
    }

    VarLengthIntSequenceDv getSequence() {
        return _sequence;
    }

    /**
     * Keep track of the best route.
     * Updates the best route if the current route is better than the previous best.
     */
    void checkForBest() {
        TspResults results = _builder.build();
        // A strict comparison keeps the earliest of several equally short routes.
        if (results.getRouteLength() < _bestScore) {
            _bestScore = results.getRouteLength();
            _bestState.copyValueOf(_builder.getDecisionState());
        }
    }

    DecisionState getBestState() {
        return _bestState;
    }
}
