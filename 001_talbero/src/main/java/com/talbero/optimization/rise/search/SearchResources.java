/*
 * Shared TypedKey constants name the resources that search components look up from their context,
 * such as the objective, the running command, the counters and the stop condition. All but one key
 * are built from a class, and each such key is typed to that class, so a lookup returns that type.
 */
package com.talbero.optimization.rise.search;

import com.talbero.optimization.rise.nbhd.strategy.NbhdStrategy;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.search.counts.SearchCounters;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.evaluation.NbhdEvaluator;
import com.talbero.optimization.rise.search.evaluation.PreferenceProvider;
import com.talbero.optimization.rise.search.history.SearchHistory;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.search.publish.SolutionPublisher;
import com.talbero.optimization.rise.search.publish.TopScoreTracker;
import com.talbero.optimization.rise.tabu.TabuStrategy;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import static com.talbero.optimization.rise.util.typedkey.TypedKey.forClass;

/**
 * Predefined keys for use/reuse across modules.
 */
public interface SearchResources {
    TypedKey<Objective> OBJECTIVE = forClass(Objective.class);
    TypedKey<NbhdEvaluator> NBHD_EVALUATOR = forClass(NbhdEvaluator.class);
    TypedKey<IterationRecord> ITERATION_RECORD = forClass(IterationRecord.class);
    TypedKey<SearchCounters> SEARCH_COUNTERS = forClass(SearchCounters.class);
    TypedKey<PreferenceProvider> PREFERENCE_PROVIDER = forClass(PreferenceProvider.class);
    /**
     * BasicSearchServiceTest looks this key up inside a heuristic to read the running command's
     * start option without a cast.
     */
    TypedKey<SearchCommand> SEARCH_COMMAND = forClass(SearchCommand.class);
    TypedKey<SolutionPublisher> PUBLISHER = forClass(SolutionPublisher.class);
    TypedKey<NbhdStrategy> NBHD_STRATEGY = forClass(NbhdStrategy.class);
    TypedKey<TabuStrategy> TABU_STRATEGY = forClass(TabuStrategy.class);
    TypedKey<SearchHistory> SEARCH_HISTORY = forClass(SearchHistory.class);
    TypedKey<TopScoreTracker> TOP_SCORE_TRACKER = forClass(TopScoreTracker.class);
    TypedKey<StopCondition> STOP_CONDITION = forClass(StopCondition.class);
    /**
     * The only key built from a string name rather than a class; its value type is String.
     */
    TypedKey<String> SEARCH_UID = TypedKey.stringKey("SEARCH_UID");
}
