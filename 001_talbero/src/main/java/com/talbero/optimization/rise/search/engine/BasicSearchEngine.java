/*
 * Runs search commands asynchronously on an executor shared through the search service. initSub
 * reads the engine name and the shared executor from the app context. execute then looks up the
 * task factory, turns the command into a Callable, wraps it in a ListenableFutureTask, hands it to
 * that executor and returns the task as the caller's future. initSub must run before execute,
 * because execute uses the executor field that initSub sets.
 */
package com.talbero.optimization.rise.search.engine;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

public class BasicSearchEngine extends AbstractAppComponent implements SearchEngine {
  public static final TypedKey<SearchTaskFactory> SEARCH_TASK_FACTORY =
      TypedKey.forClass(SearchTaskFactory.class);

  private static final Logger LOGGER = Logger.getLogger(BasicSearchEngine.class);

  protected ExecutorService _searchExecutor;
  protected String _searchEngineName;

  @Override
  protected void initSub(AppContext inContext) {
    super.initSub(inContext);
    _searchEngineName = findResource(SEARCH_ENGINE_NAME);
    _searchExecutor = findResource(RiseResources.SEARCH_SERVICE).getSharedSearchExecutor();
  }

  @Override
  public String getSearchEngineName() {
    return _searchEngineName;
  }

  @Override
  public ListenableFuture<SearchResult> execute(SearchCommand inCommand) {
    LOGGER.debug(getSearchEngineName() + " submitted: " + inCommand);

    final SearchTaskFactory factory = findResource(SEARCH_TASK_FACTORY);
    final Callable<SearchResult> task = factory.createSearchTask(inCommand);
    // The ListenableFutureTask is both the Runnable the executor runs and the future handed back,
    // so listeners added by the caller fire once the task completes.
    final ListenableFutureTask<SearchResult> f = ListenableFutureTask.create(task);

    _searchExecutor.execute(f);
    return f;
  }
}
