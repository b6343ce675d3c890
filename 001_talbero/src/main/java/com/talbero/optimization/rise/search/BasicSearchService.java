/*
 * Routes search commands to named search engines and composes the resulting futures. Engines are
 * registered under their names through childStarted as they start. execute looks up the engine
 * named in a command and wraps its future in InnerSearchFuture, which supports chaining.
 * executeSerial chains commands so each one starts from the previous best solution.
 * executeParallel launches all commands at once and join reduces their results to the single best
 * one under the shared objective's preference. The service also owns a fixed thread pool that it
 * exposes as the shared search executor; the pool is created during init and shut down by stop.
 */
package com.talbero.optimization.rise.search;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.RiseUtils;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveEvaluator;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.engine.SearchEngine;
import com.talbero.optimization.rise.search.future.SearchFuture;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.NamedThreadFactory;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class BasicSearchService
        extends AbstractAppComponent
        implements SearchService
{
    private final static Logger LOGGER = Logger.getLogger(BasicSearchService.class);

    /**
     * Resource key for the pool size; when it is absent, the number of available processors is
     * used.
     */
    public final static TypedKey<Integer> MAX_THREAD_POOL_SIZE = TypedKey.integerKey("MAX_THREAD_POOL_SIZE");

    /**
     * Engines keyed by name, kept in registration order; names must be unique.
     */
    final Map<String, SearchEngine> _map = new LinkedHashMap<>(4);

    ExecutorService _searchExecutor;

    public BasicSearchService()
    {
    }

    @Override
    protected void initSub(AppContext inContext)
    {
        super.initSub(inContext);
        createSearchExecutor();
    }


    protected void createSearchExecutor()
    {
        // For example, with no MAX_THREAD_POOL_SIZE resource on an 8-processor machine, the pool
        // gets 8 threads.
        final int maxSize =
                findResource(MAX_THREAD_POOL_SIZE,
                        Runtime.getRuntime().availableProcessors()
                );
        final NamedThreadFactory factory = new NamedThreadFactory("search");
        final ThreadPoolExecutor executor =
                (ThreadPoolExecutor)
                Executors.newFixedThreadPool(maxSize, factory);
        // A fixed pool has core size equal to max size, so its threads would normally never
        // expire. Letting core threads time out makes idle threads exit after 5 seconds; they are
        // recreated when new work arrives.
        executor.setKeepAliveTime(5l, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true); // allow thread death
        _searchExecutor = executor;
    }

    @Override
    public ExecutorService getSharedSearchExecutor()
    {
        return _searchExecutor;
    }

    @Override
    public void stop()
    {
        shutdownSearchExecutor();
    }

    protected void shutdownSearchExecutor()
    {
        if (_searchExecutor != null)
        {
            try
            {
                RiseUtils.gracefulShutdown(_searchExecutor, 10l, 10l, TimeUnit.SECONDS, LOGGER);
            }
            catch (final InterruptedException e)
            {
                // The shutdown is not retried; the interrupt status is restored so the caller can
                // still see it.
                LOGGER.warn("interrupted while shutting down " + _searchExecutor);
                Thread.currentThread().interrupt(); // set interrupt flag and continue
            }
        }
    }

    @Override
    public void childStarted(Object inChild)
    {
        // Children that are not search engines are ignored.
        if (inChild instanceof SearchEngine)
        {
            SearchEngine e = (SearchEngine) inChild;
            final String name = Preconditions.checkNotNull(e.getSearchEngineName(), "search engine name cannot be null");
            // putIfAbsent returns the engine already stored under that name, so on a duplicate the
            // exception is thrown and the first engine stays registered.
            if (_map.putIfAbsent(name, e) != null)
            {
                throw new IllegalStateException("search engine with duplicate name: " + name);
            }
        }
    }

    /**
     * An unknown name fails fast with IllegalArgumentException instead of returning null.
     */
    protected SearchEngine getSearchEngine(String inName)
    {
        SearchEngine e = _map.get(inName);
        if (e == null)
        {
            throw new IllegalArgumentException("cannot locate search engine: " + inName);
        }
        return e;
    }

    @Override
    public SearchFuture execute(SearchCommand inCommand)
    {
        final SearchEngine e = getSearchEngine(inCommand.getSearchEngineName());
        // Wrapping the engine's future lets callers chain further commands with andThen or
        // andThenParallel.
        return new InnerSearchFuture(e.execute(inCommand));
    }

    @Override
    public SearchFuture executeSerial(Collection<SearchCommand> inCommands)
    {
        // At least one command is required because the first one is executed directly, outside the
        // chaining loop.
        Preconditions.checkArgument(!inCommands.isEmpty(), "collection cannot be empty");

        final Iterator<SearchCommand> it = inCommands.iterator();

        SearchFuture f = execute(it.next());

        // For commands A, B and C, the result is execute(A).andThen(B).andThen(C): B begins only
        // after A completes, starting from A's best solution, and C follows in the same way.
        while (it.hasNext())
        {
            f = f.andThen(it.next());
        }

        return f;
    }

    @Override
    public SearchFuture executeParallel(Collection<SearchCommand> inCommands)
    {
        Preconditions.checkArgument(!inCommands.isEmpty(), "collection cannot be empty");

        // The check runs before any command is executed, so a mismatched objective launches
        // nothing.
        final Objective objective = checkSameObjective(inCommands);

        final List<SearchFuture> futures =
                new ArrayList<SearchFuture>(inCommands.size());

        for (SearchCommand c : inCommands)
        {
            futures.add(execute(c));
        }

        return join(futures, objective);
    }

    @Override
    public SearchFuture join(Collection<SearchFuture> inFutures, Objective inObjective)
    {
        // allAsList fails as soon as any input future fails; otherwise it yields the results in
        // input order.
        ListenableFuture<List<SearchResult>> allResults =
                Futures.allAsList(inFutures);

        final ResultsJoiner joiner =
                new ResultsJoiner(inObjective);

        final ListenableFuture<SearchResult> best =
                Futures.transform(allResults, joiner);

        return new InnerSearchFuture(best);
    }

    /**
     * Expects a non-empty collection, because the first command's objective name is read without a
     * check.
     */
    protected Objective checkSameObjective(Collection<SearchCommand> inCommands)
    {
        Iterator<SearchCommand>  it = inCommands.iterator();
        final String objName = it.next().getObjectiveName();

        while(it.hasNext())
        {
            final String testName = it.next().getObjectiveName();

            if (!objName.equals(testName))
            {
                throw new IllegalArgumentException(
                        "all of the commands must refer to the same objective, " +
                        "expected: " + objName + " found: " + testName
                );
            }
        }

        return findResource(RiseResources.OBJECTIVE_SERVICE).getObjective(objName);
    }

    class ResultsJoiner
            implements Function<List<SearchResult>, SearchResult>
    {
        /**
         * The objective's UUID is captured at construction so that, once the results arrive, a
         * replaced objective with the same name can be detected.
         */
        private final String _objectiveUUID;
        private final String _objName;

        ResultsJoiner(Objective inObjective)
        {
            _objectiveUUID = inObjective.getUUID();
            _objName = inObjective.getObjectiveName();
        }

        @Override
        public SearchResult apply(List<SearchResult> inResults)
        {
            // The objective is looked up again when the results are ready and compared with the
            // captured UUID before any scoring.
            final Objective o =
                    findResource(RiseResources.OBJECTIVE_SERVICE).getObjective(_objName);

            if (!_objectiveUUID.equals(o.getUUID()))
            {
                throw new IllegalStateException("invalid objective: " + o);
            }

            ObjectiveEvaluator evaluator = o.getEvaluator();
            Comparator<ObjectiveScore> comparator = o.getOutcomePreference();
            // Each result's best solution is scored by the evaluator, and the scores are ordered
            // by the objective's outcome preference. Collections.min returns the result ranked
            // first by that order.
            return Collections.min(
                    inResults, Comparator.comparing(r -> evaluator.evaluate(r.getBestSolution()), comparator));
        }
    }


    class InnerSearchFuture
            extends ForwardingListenableFuture<SearchResult>
            implements SearchFuture
    {
        // backing future for the forwarding delegate
        final ListenableFuture<SearchResult> _backing;

        InnerSearchFuture(ListenableFuture<SearchResult> inBacking)
        {
            _backing = inBacking;
        }

        @Override
        protected ListenableFuture<SearchResult> delegate()
        {
            return _backing;
        }

        @Override
        public SearchFuture andThen(SearchCommand inCommand)
        {
            // The command runs only after the backing future succeeds; if the backing future
            // fails, the failure propagates and the command is never executed.
            return new InnerSearchFuture(
                    Futures.transform(_backing, new AndThen(inCommand))
            );
        }

        @Override
        public SearchFuture andThenParallel(Collection<SearchCommand> inCommands)
        {
            return new InnerSearchFuture(
                    Futures.transform(_backing, new AndThenBatch(inCommands))
            );
        }
    }

    class AndThen
            implements AsyncFunction<SearchResult, SearchResult>
    {
        final SearchCommand _command;
        AndThen(SearchCommand inCommand)
        {
            _command = inCommand;
        }

        @Override
        public ListenableFuture<SearchResult> apply(SearchResult inInput)
        {
            Solution bestSolution = inInput.getBestSolution();

            // The command object is modified in place, so the caller's instance keeps this start
            // solution afterwards.
            _command.withStartOption(bestSolution);

            return BasicSearchService.this.execute(_command);
        }
    }

    class AndThenBatch
            implements AsyncFunction<SearchResult, SearchResult>
    {
        final Collection<SearchCommand> _commands;

        AndThenBatch(Collection<SearchCommand> inCommands)
        {
            _commands = inCommands;
        }

        @Override
        public ListenableFuture<SearchResult> apply(SearchResult inInput)
        {
            Solution bestSolution = inInput.getBestSolution();

            for (SearchCommand c : _commands)
            {
                c.withStartOption(bestSolution);
            }

            // executeParallel checks again that all commands share one objective and joins their
            // results to the best one, which becomes this step's result.
            return BasicSearchService.this.executeParallel(_commands);
        }
    }
}
