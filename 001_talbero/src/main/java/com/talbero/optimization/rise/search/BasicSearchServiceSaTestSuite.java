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

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

/**
 * Tests for BasicSearchService on the small TSP shell: single runs, andThen chains, cancellation,
 * parallel phases and thread pool setup.
 */
public class BasicSearchServiceSaTestSuite extends BaseRiseTest {

  protected static final String TSP_SINGLE_VALUE_OBJECTIVE = "minimize route length";

  @Test
  public void testExecuteCommand() throws Exception {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SearchService service = shell.getSearchService();
    SearchCommand c = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, new TspGraspHeuristic());
    SearchFuture f = service.execute(c);
    Assert.assertNotNull(f.get());
  }


  /**
   * Verify that if the algorithm was the cause, get() fails.
   */
  @Test
  public void testExecuteCommandException() throws Exception {
    IllegalStateException myException = new IllegalStateException("this exception is part of the test");
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SearchService service = shell.getSearchService();
    HeuristicAlgorithm a = EasyMock.createNiceMock(HeuristicAlgorithm.class);
    // A nice mock, so createSolution throws and any other call returns a default.
    EasyMock.expect(a.createSolution()).andThrow(myException);
    EasyMock.replay(a);
    SearchCommand command = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, a);
    SearchFuture f = service.execute(command);
    try {
      f.get();
      Assert.fail("should have thrown exception");
    } catch (ExecutionException e) {
      // The algorithm's exception must surface as the direct cause of ExecutionException, as the
      // same instance.
      Assert.assertSame(myException, e.getCause());
    }

    EasyMock.verify(a);
  }


  @Test
  public void testExecuteAndThen() throws Exception {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SearchService service = shell.getSearchService();
    Solution solutionA = shell.createRandomSolution();
    Solution solutionB = shell.createRandomSolution();

    HeuristicAlgorithm algorithmA = EasyMock.createNiceMock(HeuristicAlgorithm.class);
    HeuristicAlgorithm algorithmB = EasyMock.createNiceMock(HeuristicAlgorithm.class);
    SearchCommand commandA = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, algorithmA);
    SearchCommand commandB = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, algorithmB);

    EasyMock.expect(algorithmA.createSolution()).andReturn(solutionA);
    EasyMock.expect(algorithmB.createSolution()).andAnswer(() -> {
      // By the time the second command runs, the first command's best solution must already be its
      // start option.
      Assert.assertSame(solutionA, commandB.getStartOption());
      return solutionB;
    });
    EasyMock.replay(algorithmA, algorithmB);

    SearchFuture f = service.execute(commandA).andThen(commandB);
    SearchResult r = f.get();
    // The chained future reports the result of the last command.
    Assert.assertSame(r.getBestSolution(), solutionB);
    EasyMock.verify(algorithmA, algorithmB);
  }


  /**
   * Verifies that when andThen() is used, the next task is submitted
   * only after the first task is complete.
   * Uses a multithreaded environment and checks the thread.
   */
  @Test
  public void testExecuteAndThenUsesCorrectThread() throws Exception {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SearchService service = shell.getSearchService();
    Solution solution = shell.createRandomSolution();
    HeuristicAlgorithm algorithm = EasyMock.createNiceMock(HeuristicAlgorithm.class);
    Thread testThread = Thread.currentThread();
    SearchCommand commandA = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, algorithm);
    SearchCommand commandB = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, algorithm);
    EasyMock.expect(algorithm.createSolution()).andAnswer(() -> {
      // Both runs must happen on pool threads and never on the test thread, including the andThen
      // run that is submitted after the first one has finished.
      Assert.assertNotSame(Thread.currentThread(), testThread);
      return solution;
    }).times(2);
    // running on separate threads; can't use original expectation order
    EasyMock.makeThreadSafe(algorithm, true);
    EasyMock.replay(algorithm);

    SearchFuture f1 = service.execute(commandA);
    // This blocks for up to 30 ms until A completes, so andThen is then called on a future that is
    // already done.
    f1.get(30, TimeUnit.MILLISECONDS);  // wait for task to finish
    SearchFuture f2 = f1.andThen(commandB);
    f2.get(30, TimeUnit.MILLISECONDS);
    EasyMock.verify(algorithm);
  }


  /**
   * Verifies that calling shutdown() before cancel(), as in {@code shutdownNow()} does, doesn't deadlock
   */
  @Test
  public void testShutdownBeforeCancelDeadlock() throws Exception {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SearchService service = shell.getSearchService();
    Solution solution = shell.createRandomSolution();
    HeuristicAlgorithm algorithm = EasyMock.createNiceMock(HeuristicAlgorithm.class);
    CountDownLatch running = new CountDownLatch(1);
    EasyMock.expect(algorithm.createSolution()).andAnswer(() -> {
      running.countDown();  // signal executing
      // The sleep keeps the task running while the shell shuts down. That is the situation where
      // shutting down and cancelling could deadlock.
      Thread.sleep(100);
      return solution;
    });
    EasyMock.replay(algorithm);

    SearchCommand commandA = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, algorithm);

    service.execute(commandA);
    // The latch proves the task started before shutdown, so the shutdown always meets a running
    // task.
    Assert.assertTrue(running.await(30, TimeUnit.MILLISECONDS));
    // task is running, shutdown the shell
    shell.shutdown();
  }


  /**
   * verify failure to submit a task that comes in a sequence fails properly.
   */
  @Test
  public void testExecuteAndThenFailToSubmit() throws Exception {

    String unknownSearchEngine = "unknown search engine";   // must NOT exist.
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SearchService service = shell.getSearchService();
    Solution solution = shell.createRandomSolution();
    HeuristicAlgorithm mockAlgorithm = EasyMock.createNiceMock(HeuristicAlgorithm.class);
    EasyMock.expect(mockAlgorithm.createSolution()).andReturn(solution);
    EasyMock.replay(mockAlgorithm);

    SearchCommand c1 = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, mockAlgorithm);
    SearchCommand c2 = new BasicSearchCommand(unknownSearchEngine, TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, mockAlgorithm);

    // c1 succeeds. c2 fails when it is submitted because its engine name is unknown, and that
    // failure must reach the chained future.
    SearchFuture f = service.execute(c1).andThen(c2);

    try {
      SearchResult r = f.get(20, TimeUnit.MILLISECONDS);
      Assert.fail("should have thrown exception");
    } catch (ExecutionException e) {
      // The failure message must name the engine that could not be found.
      Assert.assertTrue(e.getCause().getMessage().contains(unknownSearchEngine));
    }
    // c1's algorithm still ran once before c2 failed.
    EasyMock.verify(mockAlgorithm);
  }


  /**
   * Tests that if the first job in a sequence is cancelled, the second never starts.
   */
  @Test
  public void testExecuteAndCancelBeforeSecondTaskBegins() throws Exception {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SearchService service = shell.getSearchService();
    // The 1000 ms sleep keeps the first task busy long enough to cancel it. The second task does
    // not sleep.
    TestHeuristic heuristic1 = new TestHeuristic(1000);
    TestHeuristic heuristic2 = new TestHeuristic(0);

    SearchCommand c1 = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, heuristic1);
    SearchCommand c2 = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, heuristic2);

    SearchFuture f1 = service.execute(c1);
    SearchFuture f2 = f1.andThen(c2);

    Assert.assertTrue("test1 should be running", heuristic1._running.await(20, TimeUnit.MILLISECONDS));
    // Cancelling the chained future must also cancel the first future and interrupt its running
    // thread.
    f2.cancel(true);
    Assert.assertTrue(f1.isCancelled());

    Assert.assertTrue("interrupt should be issued", heuristic1._interrupted.await(20, TimeUnit.MILLISECONDS));
    // This waits 3 s to show that the second task was never started.
    Assert.assertFalse("next task should not start running", heuristic2._running.await(3, TimeUnit.SECONDS));




  }


  /**
   * Tests that when a job is submitted after a cancellation, a cancelled future is returned
   * and the task doesn't run.
   */
  @Test
  public void testCancelFollowedByAndThen() throws Exception {
    RiseTestShell shell = TspTestFactory.createSmallTsp();
    SearchService service = shell.getSearchService();
    TestHeuristic test1 = new TestHeuristic(1000);
    TestHeuristic test2 = new TestHeuristic(0);

    SearchCommand c1 = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, test1);
    SearchCommand c2 = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, test2);

    SearchFuture f1 = service.execute(c1);
    // The first future is cancelled before chaining, so andThen sees a future that is already
    // cancelled.
    f1.cancel(true);

    SearchFuture f2 = f1.andThen(c2);
    Assert.assertTrue(f2.isCancelled());
    Assert.assertFalse("next task should not start running", test2._running.await(3, TimeUnit.SECONDS));

  }


  /**
   * Verifies the proper use of the executor when parallelism is configured.
   */
  @Test
  public void testExecuteParallel() throws Exception {
    final int nThreads = 4;
    // The pool size equals the number of commands. With fewer threads the barrier would never
    // trip, and get would time out after 10 s.
    RiseTestShell shell = TspTestFactory.createSmallTsp()
        .withOverride(BasicSearchService.MAX_THREAD_POOL_SIZE, nThreads);

    // create 4 algorithms that wait on a cyclic barrier, so they can only
    // complete if all 4 run concurrently on separate threads.
    CyclicBarrier barrier = new CyclicBarrier(nThreads);
    List<SearchCommand> commands = new LinkedList<>();
    for (int i=0;i<nThreads;++i) {
      HeuristicAlgorithm myAlgorithm = new AbstractHeuristicAlgorithm() {
        public Solution createSolution() {
          try {
            // This blocks until all nThreads algorithms arrive. A broken barrier or an interrupt
            // is rethrown unchecked and fails the command.
            barrier.await();
          } catch (BrokenBarrierException | InterruptedException e) {
            throw Throwables.propagate(e);
          }
          return shell.createRandomSolution();
        }
      };
      SearchCommand command = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
          .with(HeuristicAlgorithm.KEY, myAlgorithm);
      commands.add(command);
    }

    // now execute all the commands as parallel jobs
    BasicSearchService searchService = (BasicSearchService) shell.getSearchService();
    SearchResult r = searchService.executeParallel(commands).get(10, TimeUnit.SECONDS);
    shell.shutdown();
    // Each parallel command must be one executor task, so 4 commands give a completed count of 4.
    Assert.assertEquals(nThreads, ((ThreadPoolExecutor)searchService._searchExecutor).getCompletedTaskCount());
  }


  /**
   * Verifies the proper use of the executor when parallelism is configured.
   */
  @Test
  public void testExecuteAndThenParallel() throws Exception {
    final int nThreads = 4;
    RiseTestShell shell = TspTestFactory.createSmallTsp()
        .withOverride(BasicSearchService.MAX_THREAD_POOL_SIZE, nThreads);

    // first phase simply returns a fixed solution
    final Solution phaseOneSolution = shell.createRandomSolution();
    HeuristicAlgorithm phaseOneAlgorithm = new AbstractHeuristicAlgorithm() {
      public Solution createSolution() { return phaseOneSolution; }
    };

    SearchCommand phaseOneCommand = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
        .with(HeuristicAlgorithm.KEY, phaseOneAlgorithm);

    // create 4 algorithms that wait on a cyclic barrier, so they can only
    // complete if all 4 run concurrently on separate threads.
    CyclicBarrier barrier = new CyclicBarrier(nThreads);
    List<SearchCommand> phaseTwoCommands = new LinkedList<>();
    for (int i=0;i<nThreads;++i) {
      HeuristicAlgorithm myAlgorithm = new AbstractHeuristicAlgorithm() {
        public Solution createSolution() {
          try {
            barrier.await();
          } catch (BrokenBarrierException | InterruptedException e) {
            throw Throwables.propagate(e);
          }

          // Each parallel command must receive phase one's solution as its start option.
          Object o = findResource(SearchResources.SEARCH_COMMAND).getStartOption();
          Assert.assertSame(o, phaseOneSolution);
          return shell.createRandomSolution();
        }
      };
      SearchCommand command = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
          .with(HeuristicAlgorithm.KEY, myAlgorithm);
      phaseTwoCommands.add(command);
    }

    // execute phase one, then execute phase 2 as a parallel task
    BasicSearchService searchService = (BasicSearchService) shell.getSearchService();
    searchService.execute(phaseOneCommand).andThenParallel(phaseTwoCommands)
        .get(10, TimeUnit.SECONDS);
    shell.shutdown();
    // One task for phase one plus one per parallel command gives 1 + 4 = 5.
    Assert.assertEquals(1 + nThreads, ((ThreadPoolExecutor)searchService._searchExecutor).getCompletedTaskCount());
  }

  /**
   * verifies that when configured for one thread, the second command
   * waits for the first to finish.
   */
  @Test
  public void testExecuteParallelWithOnlyOneThread() throws Exception {
    RiseTestShell shell = TspTestFactory.createSmallTsp()
        .withOverride(BasicSearchService.MAX_THREAD_POOL_SIZE, 1);

    Set<Thread> threads = new HashSet<>();

    // create a heuristic that records the threads that executed it.
    HeuristicAlgorithm a = new AbstractHeuristicAlgorithm() {
      public Solution createSolution() {
        // With a pool of one thread, all four runs must record the same single thread.
        threads.add(Thread.currentThread());
        return shell.createRandomSolution();
      }
    };


    // create 4 commands using the one algorithm
    final int nCommands = 4;
    List<SearchCommand> commands = new ArrayList<>(nCommands);
    for (int i=0;i<nCommands;++i) {
      SearchCommand command = new BasicSearchCommand("heuristic search", TSP_SINGLE_VALUE_OBJECTIVE)
          .with(HeuristicAlgorithm.KEY, a);
      commands.add(command);
    }

    // run the first command followed by a parallel instance of 3 other commands.
    // when configured to one thread, this should be 4 sequential
    BasicSearchService searchService = (BasicSearchService) shell.getSearchService();
    SearchFuture f = searchService.execute(commands.get(0))
        .andThenParallel(commands.subList(1, 4));
    f.get(10, TimeUnit.SECONDS);
    Assert.assertEquals("unexpected number of threads", 1, threads.size());
    shell.shutdown();
    // Even on one thread, each command is a separate task, so the count is 4.
    Assert.assertEquals(nCommands, ((ThreadPoolExecutor)searchService._searchExecutor).getCompletedTaskCount());
  }


  /**
   * check that stopping and destroying the service terminates the executor
   */
  @Test
  public void testShutdownExecutor() {

    BasicSearchService searchService = new BasicSearchService();
    searchService.init(new BasicAppContext());
    ExecutorService executor = searchService._searchExecutor;
    Assert.assertFalse(executor.isShutdown());
    searchService.stop();
    searchService.destroy();
    // Calling stop and then destroy must leave the executor terminated, not merely shut down.
    Assert.assertTrue(executor.isTerminated());
  }


  /**
   * Verifies that we configure the thread pool as expected
   */
  @Test
  public void testConfigureThreadPool() {
    final int requestedThreads = 3;
    RiseTestShell shell = TspTestFactory.createSmallTsp()
        .withOverride(BasicSearchService.MAX_THREAD_POOL_SIZE, requestedThreads);
    BasicSearchService searchService = (BasicSearchService) shell.getSearchService();
    ThreadPoolExecutor e = (ThreadPoolExecutor)searchService._searchExecutor;
    Assert.assertEquals(requestedThreads, e.getCorePoolSize());
    Assert.assertEquals(requestedThreads, e.getMaximumPoolSize());
    // Core threads may time out, so an idle pool can drop to no threads.
    Assert.assertTrue(e.allowsCoreThreadTimeOut());
    // No task runs until a command is executed.
    Assert.assertEquals(0, e.getActiveCount());
  }

  /**
   * Verifies that when we don't configure a thread pool, we get a pool with a number of threads
   * equal to the number of processors.
   */
  @Test
  public void testDefaultPoolSize() {
    RiseTestShell shell = TspTestFactory.createSmallTsp()
        .withOverride(BasicSearchService.MAX_THREAD_POOL_SIZE, (Integer)null);

    final int expectedThreads = Runtime.getRuntime().availableProcessors();
    BasicSearchService searchService = (BasicSearchService) shell.getSearchService();
    ThreadPoolExecutor e = (ThreadPoolExecutor)searchService._searchExecutor;
    Assert.assertEquals(expectedThreads, e.getCorePoolSize());
    Assert.assertEquals(expectedThreads, e.getMaximumPoolSize());

  }

  // ---------------------------------
  // A general purpose algorithms for testing, allows the caller to vary its sleep time
  // and checks if it was interrupted.  Returns a random solution after sleeping the configured
  // time.
  // ---------------------------------
  static class TestHeuristic extends AbstractAppComponent implements HeuristicAlgorithm {

    final AtomicInteger _callCount = new AtomicInteger();
    final CountDownLatch _interrupted = new CountDownLatch(1);
    final CountDownLatch _running = new CountDownLatch(1);
    final long _sleepMillis;

    TestHeuristic(long inSleepMillis) {
      this._sleepMillis = inSleepMillis;
    }

    @Override
    public Solution createSolution() {
      _callCount.incrementAndGet();
      // The latch counts down before the sleep, so a test can wait until the run has started.
      _running.countDown();
      try {
        Thread.sleep(_sleepMillis);
      } catch (InterruptedException e) {
        // The interrupt is recorded and the thread's interrupt flag is restored, and null is
        // returned instead of a solution.
        _interrupted.countDown();
        Thread.currentThread().interrupt();
        return null;
      }
      // This line is reached only when the sleep finishes without an interrupt.
      return findResource(RandomSolutionGenerator.KEY).createRandomSolution();
    }
  }
}
