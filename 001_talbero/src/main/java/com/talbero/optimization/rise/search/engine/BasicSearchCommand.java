/*
 * Holds the options for one search. The engine and objective names are fixed at construction, and
 * typed entries live in an insertion-ordered supplier map. The stop condition is kept as a map
 * entry rather than a field, so it travels with the other entries when a search module is built
 * from the command. The start option is a single slot: each with* call overwrites it, and the last
 * call wins.
 */
package com.talbero.optimization.rise.search.engine;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.BasicSupplierMap;

import java.util.LinkedHashMap;

/**
 * This is the basic implementation of {@link SearchCommand}.
 */
public class BasicSearchCommand extends BasicSupplierMap implements SearchCommand {

    /**
     * Marker value stored in the start-option slot to mean that the search starts from the best
     * known solution; isStartAtBestKnown compares against it with equals.
     */
    private static final String START_OPTION_BEST_KNOWN = "best known solution";
    private final String _searchEngineName;
    private final String _objName;
    private Object _startOption;

    public BasicSearchCommand(final String inSearchEngineName, final String inObjectiveName) {
        // The LinkedHashMap keeps keys in insertion order, which getKeys exposes.
        super(new LinkedHashMap<>(16));
        _searchEngineName = Preconditions.checkNotNull(inSearchEngineName);
        _objName = Preconditions.checkNotNull(inObjectiveName);
    }

    @Override
    public String getObjectiveName() {
        return _objName;
    }

    @Override
    public String getSearchEngineName() {
        return _searchEngineName;
    }

    @Override
    public StopCondition getStopCondition() {
        // Passes null as the fallback, so a command without a stop condition gives null.
        return findResource(SearchResources.STOP_CONDITION, null);
    }

    @Override
    public Object getStartOption() {
        return _startOption;
    }

    @Override
    public boolean isStartAtBestKnown() {
        return START_OPTION_BEST_KNOWN.equals(getStartOption());
    }

    @Override
    public BasicSearchCommand withStopCondition(final StopCondition inStopCondition) {
        putValue(SearchResources.STOP_CONDITION, inStopCondition);
        return this;
    }

    protected BasicSearchCommand setStartOption(final Object inObject) {
        _startOption = inObject;
        return this;
    }

    @Override
    public BasicSearchCommand withStartOption(final HashCode inHashCode) {
        return setStartOption(inHashCode);
    }

    @Override
    public BasicSearchCommand withStartOption(final Solution inSolution) {
        return setStartOption(inSolution);
    }

    @Override
    public BasicSearchCommand withStartOption(final DecisionState inDecisionState) {
        return setStartOption(inDecisionState);
    }

    @Override
    public BasicSearchCommand withStartAtBestKnown() {
        return setStartOption(START_OPTION_BEST_KNOWN);
    }

    @Override
    public String toString() {
        return "BasicSearchCommand{" +
            "_engine='" + _searchEngineName + '\'' +
            ", _objName='" + _objName + '\'' +
            ", _startOption=" + _startOption +
            '}';
    }
}
