package com.talbero.optimization.rise.search;

import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchFuture;

import java.util.Collection;
import java.util.concurrent.ExecutorService;

/**
 * Runs search commands on the engine they name, one at a time, chained or in parallel.
 */
public interface SearchService {
    /**
     * The pool every engine runs its searches on.
     */
    ExecutorService getSharedSearchExecutor();

    SearchFuture execute(SearchCommand inCommand);

    /**
     * Runs the commands one after another, each starting from the best solution of the one before.
     */
    SearchFuture executeSerial(Collection<SearchCommand> inCommands);

    /**
     * Runs the commands at once; they must share one objective, which picks the best result.
     */
    SearchFuture executeParallel(Collection<SearchCommand> inCommands);

    /**
     * A future for the best of the given results under the objective.
     */
    SearchFuture join(Collection<SearchFuture> inFutures, Objective inObjective);
}
