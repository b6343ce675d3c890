/*
 * Exercises the search service on a small travelling-salesman shell: single runs, failures,
 * chaining with andThen, cancellation, parallel fan-out and thread-pool setup. Each test builds
 * commands that carry a heuristic under HeuristicAlgorithm.KEY, submits them and checks the
 * returned SearchFuture. Mocks and the latch-driven TestHeuristic let the tests control results
 * and timing. Latches and barriers coordinate the test thread with pool threads. Pool tests
 * override MAX_THREAD_POOL_SIZE on the shell and read the executor's counters after shutdown.
 */
package com.talbero.optimization.rise.search;

import com.google.common.base.Throwables;
import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.BasicAppContext;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchFuture;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.heuristic.AbstractHeuristicAlgorithm;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.rise.soln.RandomSolutionGenerator;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;
import com.talbero.optimization.riseexamples.tsp.heuristic.TspGraspHeuristic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import static org.easymock.EasyMock.createNiceMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Each test builds its own service, so pool settings and completed-task counters start fresh every
 * time.
 */
public class BasicSearchServiceTest extends BaseRiseTest {
    @Test
    public void testExecuteCommand() throws Exception {
        // The real TSP heuristic must run to completion and yield a non-null result through get().
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SearchService service = shell.getSearchService();
        SearchCommand command = new BasicSearchCommand("heuristic search", "minimize route length")
                .with(HeuristicAlgorithm.KEY, new TspGraspHeuristic());
        SearchFuture future = service.execute(command);

        assertNotNull(future.get());
    }

    @Test
    public void testExecuteCommandException() throws Exception {
        IllegalStateException myException = new IllegalStateException("this exception is part of the test");
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SearchService service = shell.getSearchService();
        HeuristicAlgorithm algorithm = createNiceMock(HeuristicAlgorithm.class);
        // The exception thrown inside the search must reach the caller unchanged as the cause of
        // ExecutionException, which assertSame checks by identity.
        expect(algorithm.createSolution()).andThrow(myException);
        replay(algorithm);

        SearchCommand command = new BasicSearchCommand("heuristic search", "minimize route length")
                .with(HeuristicAlgorithm.KEY, algorithm);
        SearchFuture future = service.execute(command);
        try {
            future.get();
            fail("should have thrown exception");
        } catch (ExecutionException e) {
            assertSame(myException, e.getCause());
        }

        // verify confirms createSolution was actually called, so the failure came from this mock.
        verify(algorithm);
    }

    @Test
    public void testExecuteAndThen() throws Exception {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SearchService service = shell.getSearchService();

        Solution solutionA = shell.createRandomSolution();
        Solution solutionB = shell.createRandomSolution();
        HeuristicAlgorithm algorithmA = createNiceMock(HeuristicAlgorithm.class);
        HeuristicAlgorithm algorithmB = createNiceMock(HeuristicAlgorithm.class);

        SearchCommand commandA = new BasicSearchCommand("heuristic search", "minimize route length")
                .with(HeuristicAlgorithm.KEY, algorithmA);
        SearchCommand commandB = new BasicSearchCommand("heuristic search", "minimize route length")
                .with(HeuristicAlgorithm.KEY, algorithmB);

        expect(algorithmA.createSolution()).andReturn(solutionA);
        // When algorithmB runs, commandB must already hold solutionA from the first command as its
        // start option; the assertion inside the answer checks this at call time.
        expect(algorithmB.createSolution()).andAnswer(() -> {
            assertSame(solutionA, commandB.getStartOption());
            return solutionB;
        });
        replay(algorithmA, algorithmB);

        SearchFuture future = service.execute(commandA)
            .andThen(commandB);
        SearchResult result = future.get();
        // The chained future reports the last command's result, solutionB, not the intermediate
        // solutionA.
        assertSame(result.getBestSolution(), solutionB);

        verify(algorithmA, algorithmB);
    }

    @Test
    public void testExecuteAndThenFailToSubmit() throws Exception {
        String unknownSearchEngine = "unknown search engine";

        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SearchService service = shell.getSearchService();
        Solution solution = shell.createRandomSolution();

        HeuristicAlgorithm mockAlgorithm = createNiceMock(HeuristicAlgorithm.class);
        expect(mockAlgorithm.createSolution()).andReturn(solution);
        replay(mockAlgorithm);

        SearchCommand c1 = new BasicSearchCommand("heuristic search", "minimize route length")
                .with(HeuristicAlgorithm.KEY, mockAlgorithm);
        // c2 names an engine the service cannot resolve, so submitting it after c1 finishes must
        // fail the chained future.
        SearchCommand c2 = new BasicSearchCommand(unknownSearchEngine, "minimize route length")
                .with(HeuristicAlgorithm.KEY, mockAlgorithm);

        SearchFuture future = service.execute(c1)
            .andThen(c2);

        try {
            // The short timeout means the failure must be reported promptly; a TimeoutException is
            // not caught here and would fail the test.
            SearchResult result = future.get(20, TimeUnit.MILLISECONDS);
            fail("should have thrown exception");
        } catch (ExecutionException e) {
            assertTrue(e.getCause().getMessage().contains(unknownSearchEngine));
        }
        // verify confirms c1 ran its algorithm before c2 failed to start.
        verify(mockAlgorithm);
    }

    @Test
    public void testExecuteAndCancelBeforeSecondTaskBegins() throws Exception {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SearchService service = shell.getSearchService();

        // heuristic1 sleeps one second, long enough to still be running when the cancel arrives;
        // heuristic2 sleeps zero and would finish at once if it ever started.
        TestHeuristic heuristic1 = new TestHeuristic(1000);
        TestHeuristic heuristic2 = new TestHeuristic(0);

        SearchCommand c1 = new BasicSearchCommand("heuristic search", "minimize route length")
                .with(HeuristicAlgorithm.KEY, heuristic1);
        SearchCommand c2 = new BasicSearchCommand("heuristic search", "minimize route length")
                .with(HeuristicAlgorithm.KEY, heuristic2);

        SearchFuture f1 = service.execute(c1);
        SearchFuture f2 = f1.andThen(c2);

        // Waits until c1 is inside createSolution, so the cancel hits a running task rather than a
        // queued one.
        assertTrue("test1 should be running", heuristic1._running.await(20, TimeUnit.MILLISECONDS));

        // Cancelling only the chained future, with interrupt, must also cancel f1 and interrupt
        // its worker.
        f2.cancel(true);
        assertTrue(f1.isCancelled());
        assertTrue("interrupt should be issued", heuristic1._interrupted.await(20, TimeUnit.MILLISECONDS));

        // Three seconds exceeds heuristic1's one-second sleep, so a chain that ignored the cancel
        // would have started heuristic2 by then.
        assertFalse("next task should not start running", heuristic2._running.await(3, TimeUnit.SECONDS));
    }

    @Test
    public void testCancelFollowedByAndThen() throws Exception {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        SearchService service = shell.getSearchService();

        TestHeuristic test1 = new TestHeuristic(1000);
        TestHeuristic test2 = new TestHeuristic(0);

        SearchCommand c1 = new BasicSearchCommand("heuristic search", "minimize route length")
                .with(HeuristicAlgorithm.KEY, test1);
        SearchCommand c2 = new BasicSearchCommand("heuristic search", "minimize route length")
                .with(HeuristicAlgorithm.KEY, test2);

        SearchFuture f1 = service.execute(c1);
        // f1 is cancelled before andThen is called; the chain built on it must be cancelled at
        // once and never run c2.
        f1.cancel(true);

        SearchFuture f2 = f1.andThen(c2);
        assertTrue(f2.isCancelled());
        assertFalse("next task should not start running", test2._running.await(3, TimeUnit.SECONDS));
    }

    @Test
    public void testExecuteParallel() throws Exception {
        final int nThreads = 4;
        RiseTestShell shell = TspTestFactory.createSmallTsp()
                .withOverride(BasicSearchService.MAX_THREAD_POOL_SIZE, nThreads);
        // Each createSolution blocks at the barrier until all four have arrived, so the searches
        // finish only if the pool runs all four at the same time; with fewer threads the
        // ten-second get times out.
        CyclicBarrier barrier = new CyclicBarrier(nThreads);
        List<SearchCommand> commands = new LinkedList<>();
        for (int i = 0; i < nThreads; i++) {
            HeuristicAlgorithm myAlgorithm = new AbstractHeuristicAlgorithm() {
                @Override
                public Solution createSolution() {
                    try {
                        barrier.await();
                    } catch (BrokenBarrierException | InterruptedException e) {
                        // Barrier failures are rethrown unchecked so that they fail the search
                        // instead of being swallowed.
                        throw Throwables.propagate(e);
                    }
                    return shell.createRandomSolution();
                }
            };
            SearchCommand command = new BasicSearchCommand("heuristic search", "minimize route length")
                    .with(HeuristicAlgorithm.KEY, myAlgorithm);
            commands.add(command);
        }

        BasicSearchService searchService = (BasicSearchService) shell.getSearchService();

        SearchResult result = searchService.executeParallel(commands).get(10, TimeUnit.SECONDS);
        // The pool counts a task as completed only after its future is done; shutdown waits for that.
        shell.shutdown();
        // Each of the four commands counts as one completed pool task.
        assertEquals(nThreads, ((ThreadPoolExecutor)searchService._searchExecutor).getCompletedTaskCount());
    }

    @Test
    public void testExecuteAndThenParallel() throws Exception {
        final int nThreads = 4;
        RiseTestShell shell = TspTestFactory.createSmallTsp()
                .withOverride(BasicSearchService.MAX_THREAD_POOL_SIZE, nThreads);
        // Phase one returns this fixed solution so phase two can check by identity that it was
        // passed on.
        final Solution phaseOneSolution = shell.createRandomSolution();
        HeuristicAlgorithm phaseOneAlgorithm = new AbstractHeuristicAlgorithm() {
            @Override
            public Solution createSolution() {
                return phaseOneSolution;
            }
        };

        SearchCommand phaseOneCommand = new BasicSearchCommand("heuristic search", "minimize route length")
                .with(HeuristicAlgorithm.KEY, phaseOneAlgorithm);

        CyclicBarrier barrier = new CyclicBarrier(nThreads);
        List<SearchCommand> phaseTwoCommands = new LinkedList<>();
        for (int i = 0; i < nThreads; i++) {
            HeuristicAlgorithm myAlgorithm = new AbstractHeuristicAlgorithm() {
                @Override
                public Solution createSolution() {
                    try {
                        barrier.await();
                    } catch (BrokenBarrierException | InterruptedException e) {
                        throw Throwables.propagate(e);
                    }
                    // The running command is read back as a resource; every phase-two command must
                    // carry phase one's solution as its start option.
                    Object startOption = findResource(SearchResources.SEARCH_COMMAND).getStartOption();
                    assertSame(startOption, phaseOneSolution);
                    return shell.createRandomSolution();
                }
            };
            SearchCommand command = new BasicSearchCommand("heuristic search", "minimize route length")
                    .with(HeuristicAlgorithm.KEY, myAlgorithm);
            phaseTwoCommands.add(command);
        }

        BasicSearchService searchService = (BasicSearchService) shell.getSearchService();

        searchService.execute(phaseOneCommand).andThenParallel(phaseTwoCommands)
                .get(10, TimeUnit.SECONDS);
        shell.shutdown();
        // Four phase-two tasks plus the single phase-one task give nThreads + 1 completed tasks.
        assertEquals(nThreads + 1, ((ThreadPoolExecutor)searchService._searchExecutor).getCompletedTaskCount());
    }

    @Test
    public void testExecuteParallelWithOnlyOneThread() throws Exception {
        RiseTestShell shell = TspTestFactory.createSmallTsp()
                .withOverride(BasicSearchService.MAX_THREAD_POOL_SIZE, 1);
        // Records each thread that runs createSolution; with a pool of one, all four commands must
        // share one thread, and the parallel phase must still complete rather than wait for more
        // threads.
        Set<Thread> threads = new HashSet<>();
        HeuristicAlgorithm algorithm = new AbstractHeuristicAlgorithm() {
            @Override
            public Solution createSolution() {
                threads.add(Thread.currentThread());
                return shell.createRandomSolution();
            }
        };

        int nThreads = 4;
        List<SearchCommand> commands = new ArrayList<>(nThreads);
        for (int i = 0; i < nThreads; i++) {
            SearchCommand command = new BasicSearchCommand("heuristic search", "minimize route length")
                    .with(HeuristicAlgorithm.KEY, algorithm);
            commands.add(command);
        }

        BasicSearchService searchService = (BasicSearchService) shell.getSearchService();

        SearchFuture future = searchService.execute(commands.get(0)).andThenParallel(commands.subList(1, nThreads));

        future.get(10, TimeUnit.SECONDS);
        assertEquals("unexpected number of threads", 1, threads.size());
        shell.shutdown();
        // One task for the first command plus three for the parallel phase make four.
        assertEquals(nThreads,
                ((ThreadPoolExecutor)searchService._searchExecutor).getCompletedTaskCount());
    }

    @Test
    public void testShutdownExecutor() {
        // Built and initialised directly with a fresh BasicAppContext, outside any shell, to check
        // the executor's life cycle on its own.
        BasicSearchService searchService = new BasicSearchService();
        searchService.init(new BasicAppContext());
        ExecutorService executor = searchService._searchExecutor;
        assertFalse(executor.isShutdown());

        // stop followed by destroy must leave the pool fully terminated, not just shut down.
        searchService.stop();
        searchService.destroy();
        assertTrue(executor.isTerminated());
    }

    @Test
    public void testConfigureThreadPool() {
        RiseTestShell shell = TspTestFactory.createSmallTsp()
            .withOverride(BasicSearchService.MAX_THREAD_POOL_SIZE, 3);
        BasicSearchService searchService = (BasicSearchService) shell.getSearchService();
        ThreadPoolExecutor executor = (ThreadPoolExecutor) searchService._searchExecutor;
        // Core and maximum sizes both follow the override, core threads may time out when idle,
        // and no task is running before any command is submitted.
        assertEquals(3, executor.getCorePoolSize());
        assertEquals(3, executor.getMaximumPoolSize());
        assertTrue(executor.allowsCoreThreadTimeOut());
        assertEquals(0, executor.getActiveCount());
    }

    @Test
    public void testDefaultPoolSize() {
        RiseTestShell shell = TspTestFactory.createSmallTsp()
            .withOverride(BasicSearchService.MAX_THREAD_POOL_SIZE, (Integer) null);
        int expectedThreads = Runtime.getRuntime().availableProcessors();

        BasicSearchService searchService = (BasicSearchService) shell.getSearchService();
        ThreadPoolExecutor executor = (ThreadPoolExecutor) searchService._searchExecutor;

        assertEquals(expectedThreads, executor.getCorePoolSize());
        assertEquals(expectedThreads, executor.getMaximumPoolSize());
    }

    /**
     * Heuristic whose run can be watched and interrupted: _running opens when createSolution
     * starts and _interrupted opens if the sleep is interrupted; each latch opens at most once.
     */
    static class TestHeuristic extends AbstractAppComponent implements HeuristicAlgorithm {
        final AtomicInteger _callCount = new AtomicInteger();
        final CountDownLatch _interrupted = new CountDownLatch(1);
        final CountDownLatch _running = new CountDownLatch(1);
        /**
         * How long createSolution sleeps before producing a solution; zero makes it return at
         * once.
         */
        final long _sleepMillis;

        TestHeuristic(long inSleepMillis) {
            _sleepMillis = inSleepMillis;
        }

        @Override
        public Solution createSolution() {
            _callCount.incrementAndGet();
            _running.countDown();
            try {
                Thread.sleep(_sleepMillis);
            } catch (InterruptedException e) {
                // On interrupt it signals the latch, restores the interrupt flag that sleep
                // cleared, and returns null instead of a solution.
                _interrupted.countDown();
                Thread.currentThread().interrupt();
                return null;
            }
            // After an uninterrupted sleep it returns a random solution from the component's
            // RandomSolutionGenerator resource.
            return findResource(RandomSolutionGenerator.KEY).createRandomSolution();
        }
    }
}
