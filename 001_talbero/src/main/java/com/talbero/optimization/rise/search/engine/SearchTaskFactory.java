package com.talbero.optimization.rise.search.engine;

import com.talbero.optimization.rise.search.future.SearchResult;

import java.util.concurrent.Callable;

/**
 * Creates the task that runs one search command.
 */
public interface SearchTaskFactory {
  Callable<SearchResult> createSearchTask(SearchCommand inCommand);
}
