package com.talbero.optimization.rise.search.engine;

import com.google.common.util.concurrent.ListenableFuture;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.nio.file.Path;

/**
 * Runs search commands asynchronously: execute hands back a future for the SearchResult instead of
 * the result itself.
 */
public interface SearchEngine {
  // dependency injection key
  TypedKey<SearchEngine> KEY = TypedKey.forClass(SearchEngine.class);

  // the name to assign to an instance
  TypedKey<String> SEARCH_ENGINE_NAME = TypedKey.stringKey("SEARCH_ENGINE_NAME");


  // the location of the searchEngine
  @Deprecated
  TypedKey<Path> SEARCH_ENGINE_DIR= TypedKey.create("SEARCH_ENGINE_DIR", Path.class);

  String getSearchEngineName();

  ListenableFuture<SearchResult> execute(SearchCommand inCommand);
}
