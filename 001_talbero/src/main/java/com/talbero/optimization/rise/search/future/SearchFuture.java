package com.talbero.optimization.rise.search.future;

import com.google.common.util.concurrent.ListenableFuture;
import com.talbero.optimization.rise.search.engine.SearchCommand;

import java.util.Collection;

/**
 * A pending search result that further searches can start from.
 */
public interface SearchFuture extends ListenableFuture<SearchResult> {
  /**
   * Runs the command from this search's best solution once it is done.
   */
  SearchFuture andThen(SearchCommand inCommand);

  /**
   * Runs the commands in parallel from this search's best solution once it is done.
   */
  SearchFuture andThenParallel(Collection<SearchCommand> inCommands);
}
