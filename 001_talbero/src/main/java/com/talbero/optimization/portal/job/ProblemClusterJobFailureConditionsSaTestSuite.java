package com.talbero.optimization.portal.job;

import com.talbero.extension.handler.business.AbstractExtensionHandler;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.util.time.CodeTimer;
import com.talbero.optimization.business.ProblemClusterJob;
import com.talbero.optimization.business.schedule.ScheduledSolveCompletionEvent;
import com.talbero.optimization.portal.BaseSolveContext;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.sun.istack.NotNull;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * Tests various failure conditions of the ProblemClusterJob class.
 */
@SuppressWarnings( {"unchecked"})
public class ProblemClusterJobFailureConditionsSaTestSuite extends BaseProblemClusterJobTestCase {

    private static final int RUN_FOREVER = -1;
    private static final String BACKGROUND_JOB_STRATEGY_FILE = "testdata/groovy/quartz/BackgroundJobStrategy.groovy";
    private static final String GENERIC_STRATEGY_FILE = "testdata/groovy/quartz/GenericCallableStrategy.groovy";
    private static final String TEST_PROBLEM_NAME = "CLUSTER_JOB_TEST";
    private static final String DATA_PROVIDER_STUB = "testdata/groovy/TestDataProviderStub.groovy";
    public static final String EXCEPTION_MSG = "ExceptionThrowingStrategy initiated exception";

    public ProblemClusterJobFailureConditionsSaTestSuite(String inS) {
        super(inS);
    }

    @Override
    public void setUp() throws Exception {
        super.setUp();
        // DEBUG lets the timing and interrupt messages from the job, the extension handler and the
        // callables show in test output.
        LOGGER.setLevel(Level.DEBUG);
        Logger.getLogger(ProblemClusterJob.class).setLevel(Level.DEBUG);
        Logger.getLogger(AbstractExtensionHandler.class).setLevel(Level.DEBUG);
    }

    @Override
    public void tearDown() throws Exception {
        super.tearDown();
        // Restores WARN rather than the level these loggers had before setUp.
        Logger.getLogger(ProblemClusterJob.class).setLevel(Level.WARN);
        Logger.getLogger(AbstractExtensionHandler.class).setLevel(Level.WARN);
    }

    /**
     * Run groovy code that runs for a certain number of seconds. Set the timeout on the Quartz Job to be less
     * that the time taken to run the code. Assert that the job ran for about the timeout
     * and the job failed to get solved.
     */
    public void testTimeoutOfLongRunningJob() throws Exception {
        long timeToRunSec = 60;
        long timeoutSec = 15;
        TestJobListener testJobListener = new TestJobListener("testTimeoutOfNotCompletedJob");
        QuartzJobDetail quartzJobDetail = runGroovyProblemSolverOnceWithDefaultParams(GENERIC_STRATEGY_FILE, timeToRunSec, timeoutSec, false, testJobListener);
        assertTrue("Job was not scheduled", quartzJobDetail.isJobScheduled());

        // 90 s leaves room beyond the full 60 s run time in case the timeout does not fire.
        assertTrue("job failed to finish in desired time", testJobListener.await(90, TimeUnit.SECONDS));
        // The job should stop at the 15 s timeout (15000 ms), not at the 60 s run time, so the
        // measured runtime must lie within 2 s of 15000 ms.
        assertWithinDeviation(testJobListener.getRuntimeMs(), TimeUnit.MILLISECONDS.convert(timeoutSec, TimeUnit.SECONDS), 2000);

        // check that TestStatusEvent is null which indicates that ProblemClusterJob was timed out
        assertNull(testJobListener.getSolveStatusEvent());
        assertWithinDeviation(testJobListener.getRuntimeMs(), TimeUnit.MILLISECONDS.convert(timeoutSec, TimeUnit.SECONDS), 5000);
    }

    /**
     * Run groovy code that runs for a certain number of seconds. Set the timeout on the Quartz Job to be more
     * that the time taken to run the code. Assert that the job completed before the timeout.
     */
    public void testJobReturnsSolutionBeforeTimeout() throws Exception {
        long timeToRunSec = 30;
        long timeoutSec = timeToRunSec * 2;
        TestJobListener testJobListener = new TestJobListener("testJobReturnsSolutionBeforeTimeout");
        QuartzJobDetail quartzJobDetail = runGroovyProblemSolverOnceWithDefaultParams(GENERIC_STRATEGY_FILE, timeToRunSec, timeoutSec, false, testJobListener);
        assertTrue("Job was not scheduled", quartzJobDetail.isJobScheduled());

        assertTrue("job failed to finish in desired time", testJobListener.await(90, TimeUnit.SECONDS));

        // check that TestStatusEvent contains the expected completion message ( which indicates that the ProblemClusterJob completed before timing out)
        checkStatusEvent(testJobListener.getSolveStatusEvent(), "JOB_COMPLETED");
        // Timeout is twice the run time, so the job should end near 30000 ms with its own
        // completion message.
        assertWithinDeviation(testJobListener.getRuntimeMs(), TimeUnit.MILLISECONDS.convert(timeToRunSec, TimeUnit.SECONDS), 5000);
    }

    /**
     * Run groovy code that runs for a while, halt it and assert that it was interrupted.
     */
    public void testHaltRunningQuartzJob() throws Exception {
        long timeToRunSec = 60;
        long timeoutSec = timeToRunSec;
        TestJobListener testJobListener = new TestJobListener("testHaltRunningQuartzJob");
        TestCallable runnable = new TestCallable(timeToRunSec);
        QuartzJobDetail quartzJobDetail = runGroovyProblemSolverOnceWithDefaultParams(GENERIC_STRATEGY_FILE, timeoutSec, runnable, testJobListener);
        assertTrue("Job was not scheduled", quartzJobDetail.isJobScheduled());
        // 40 s is less than the 60 s run time, so the halt arrives while the strategy is still
        // sleeping.
        TimeUnit.SECONDS.sleep(40);    // let the ProblemClusterJob run for a bit

        boolean success = haltQuartzJob(quartzJobDetail);
        assertTrue(success);
        assertFalse(quartzJobDetail.isJobScheduled());
        // The interrupt flag is set on the job thread after the halt returns, so the check waits
        // before reading it.
        TimeUnit.SECONDS.sleep(5);    // sleep for a while to let the asynchronous quartz halt to take effect
        assertTrue(runnable.wasInterrupted());
    }

    public void testRunningQuartzJobOnceWithNoTimeout() throws Exception {
        // RUN_FOREVER is passed through as the timeout as well.
        long timeToRunSec = RUN_FOREVER;
        long timeoutSec = timeToRunSec;
        // A repeat interval of 0 schedules a single execution.
        long repeatInterval = QUARTZ_INTERVAL_FOR_ONCE_EXECUTION_MILLIS;
        TestJobListener testJobListener = new TestJobListener("testHaltRunningQuartzJob");
        TestCallable runnable = new TestCallable(timeToRunSec);
        QuartzJobDetail quartzJobDetail = runGroovyProblemSolverOnceWithDefaultParams(null, GENERIC_STRATEGY_FILE, timeoutSec, repeatInterval,  runnable, testJobListener);
        assertTrue("Job was not scheduled", quartzJobDetail.isJobScheduled());

        TimeUnit.SECONDS.sleep(20);    // let the ProblemClusterJob run for a bit

        boolean success = haltQuartzJob(quartzJobDetail);
        assertTrue(success);
        assertFalse(quartzJobDetail.isJobScheduled());
        TimeUnit.SECONDS.sleep(5);    // sleep for a while to let the asynchronous quartz halt to take effect
        assertTrue(runnable.wasInterrupted());
    }

    public void testRunningQuartzJobRepeatedlyWithNoTimeout() throws Exception {
        long timeToRunSec = RUN_FOREVER;
        long timeoutSec = timeToRunSec;
        // Repeats every 1000 ms. The halt must still reach the first execution, which never ends
        // on its own.
        long repeatInterval = QUARTZ_INTERVAL_FOR_REPEATED_EXECUTION_MILLIS;
        TestJobListener testJobListener = new TestJobListener("testHaltRunningQuartzJob");
        TestCallable runnable = new TestCallable(timeToRunSec);
        QuartzJobDetail quartzJobDetail = runGroovyProblemSolverWithDefaultParams(null, GENERIC_STRATEGY_FILE, timeoutSec, repeatInterval, runnable, testJobListener);
        assertTrue("Job was not scheduled", quartzJobDetail.isJobScheduled());

        TimeUnit.SECONDS.sleep(20);    // let the ProblemClusterJob run for a bit

        boolean success = haltQuartzJob(quartzJobDetail);
        assertTrue(success);
        assertFalse(quartzJobDetail.isJobScheduled());
        TimeUnit.SECONDS.sleep(5);    // sleep for a while to let the asynchronous quartz halt to take effect
        assertTrue(runnable.wasInterrupted());
    }

    public void testRunningQuartzJobRepeatedlyWithTimeout() throws Exception {
        // A run time of 60 s with a halt at 20 s means the interrupt lands in the first
        // execution's sleep.
        long timeToRunSec = 60;
        long timeoutSec = timeToRunSec;
        long repeatInterval = QUARTZ_INTERVAL_FOR_REPEATED_EXECUTION_MILLIS;
        TestJobListener testJobListener = new TestJobListener("testHaltRunningQuartzJob");
        TestCallable runnable = new TestCallable(timeToRunSec);
        QuartzJobDetail quartzJobDetail = runGroovyProblemSolverWithDefaultParams(null, GENERIC_STRATEGY_FILE, timeoutSec, repeatInterval, runnable, testJobListener);
        assertTrue("Job was not scheduled", quartzJobDetail.isJobScheduled());

        TimeUnit.SECONDS.sleep(20);    // let the ProblemClusterJob run for a bit

        boolean success = haltQuartzJob(quartzJobDetail);
        assertTrue(success);
        assertFalse(quartzJobDetail.isJobScheduled());
        TimeUnit.SECONDS.sleep(5);    // sleep for a while to let the asynchronous quartz halt to take effect
        assertTrue(runnable.wasInterrupted());
    }

    /**
     * Run groovy code that runs forever, halt it and assert that it was interrupted.
     */
    public void testHaltRunningQuartzJobWithNoTimeout() throws Exception {
        long timeToRunSec = RUN_FOREVER;
        long timeoutSec = timeToRunSec;
        TestJobListener testJobListener = new TestJobListener("testHaltRunningQuartzJob");
        TestCallable runnable = new TestCallable(timeToRunSec);
        QuartzJobDetail quartzJobDetail = runGroovyProblemSolverOnceWithDefaultParams(GENERIC_STRATEGY_FILE, timeoutSec, runnable, testJobListener);
        assertTrue("Job was not scheduled", quartzJobDetail.isJobScheduled());
        TimeUnit.SECONDS.sleep(40);    // let the ProblemClusterJob run for a bit

        boolean success = haltQuartzJob(quartzJobDetail);
        assertTrue(success);
        assertFalse(quartzJobDetail.isJobScheduled());
        TimeUnit.SECONDS.sleep(5);    // sleep for a while to let the asynchronous quartz halt to take effect
        assertTrue(runnable.wasInterrupted());
    }

    /**
     * Run groovy code that runs forever, and that kicks off a background job, that runs forever, using a Thread.
     * Halt the job and assert that it was interrupted.
     */
    public void testHaltRunningQuartzJobWithNoTimeoutAndInvokesOtherCodeOnSameThreadThatSwallowsTheInterrupt() throws Exception {
        long timeToRunSec = RUN_FOREVER;
        long timeoutSec = timeToRunSec;
        TestJobListener testJobListener = new TestJobListener("testHaltRunningQuartzJob");
        TestCallable runnable = new TestCallable(timeToRunSec);
        // The background-job strategy is used here instead of the generic one. The callable must
        // still record the interrupt.
        QuartzJobDetail quartzJobDetail = runGroovyProblemSolverOnceWithDefaultParams(BACKGROUND_JOB_STRATEGY_FILE, timeoutSec, runnable, testJobListener);
        assertTrue("Job was not scheduled", quartzJobDetail.isJobScheduled());
        TimeUnit.SECONDS.sleep(40);    // let the ProblemClusterJob run for a bit

        boolean success = haltQuartzJob(quartzJobDetail);
        assertTrue(success);
        assertFalse(quartzJobDetail.isJobScheduled());
        TimeUnit.SECONDS.sleep(5);    // sleep for a while to let the asynchronous quartz halt to take effect
        assertTrue(runnable.wasInterrupted());
    }

    /**
     * Run groovy code that runs forever, halt it and assert that it was interrupted.
     * This test differs from testHaltRunningQuartzJobWithNoTimeout in that it ensures that the same thread that was
     * running the ProblemClusterJob (which was halted) is interrupted.
     * This test does that by having the groovy code that is run within ProblemClusterJob call some other java code, this time on
     * the same executing thread.
     */
    public void testHaltRunningQuartzJobWithNoTimeoutAndInvokesOtherCodeOnSameThread() throws Exception {
        long timeToRunSec = RUN_FOREVER;
        long timeoutSec = timeToRunSec;
        long haltTimeSecs = 50;
        TestJobListener testJobListener = new TestJobListener("testHaltRunningQuartzJob");
        CodeInvokingTestCallable runnable = new CodeInvokingTestCallable(timeToRunSec, new CodeRunner() {
            private volatile boolean _wasInterrupted;

            @Override
            public Object run() throws InterruptedException {
                try {
                    TimeUnit.SECONDS.sleep(60);
                } catch (InterruptedException e) {
                    LOGGER.debug("Interrupted : " + this.getClass().getName());
                    _wasInterrupted = true;
                    // Restores the thread's interrupt status before rethrowing, so code further up
                    // this thread still sees the interrupt. The rethrow is what carries the halt
                    // out through executeStrategy to innerRun.
                    Thread.currentThread().interrupt();
                    throw e;
                }
                return true;
            }

            @Override
            public boolean wasInterrupted() {
                return _wasInterrupted;
            }
        });
        QuartzJobDetail quartzJobDetail = runGroovyProblemSolverOnceWithDefaultParams(GENERIC_STRATEGY_FILE, timeoutSec, runnable, testJobListener);
        assertTrue("Job was not scheduled", quartzJobDetail.isJobScheduled());
        // The runner sleeps 60 s per call, so halting at 50 s lands inside the first sleep and
        // interrupts it.
        TimeUnit.SECONDS.sleep(50);    // let the ProblemClusterJob run for a bit
        LOGGER.debug("Attempting to halt the job");
        boolean success = haltQuartzJob(quartzJobDetail);
        assertTrue(success);
        assertFalse(quartzJobDetail.isJobScheduled());
        TimeUnit.SECONDS.sleep(5);    // sleep for a while to let the asynchronous quartz halt to take effect
        assertTrue(runnable.wasInterrupted());
    }

    /**
     * Make sure if the ProblemClient throws an exception,
     * the job reports a failure carrying the exception message
     */
    public void testProblemClientException() throws Exception {
        Map<String, Object> jobProperties = new HashMap<String, Object>();
        long timeToRunSec = 30;
        long timeoutSec = timeToRunSec * 2;
        TestJobListener testJobListener = new TestJobListener("testProblemClientException");
        // Uses a distinct job name and the throwing variant of TestCallable.
        runGroovyProblemSolverOnceWithDefaultParams("testProblemClientException",GENERIC_STRATEGY_FILE, timeToRunSec, timeoutSec, true, testJobListener);
        assertTrue("job failed to finish in desired time", testJobListener.await(90, TimeUnit.SECONDS));
        // The RuntimeException from the callable surfaces as a failed status event and not as a
        // missing event.
        assertTrue(testJobListener.getSolveStatusEvent().isFailure());
        assertTrue(testJobListener.getSolveStatusEvent().getMessages().getMessages().get(0).toString().contains("EXCEPTION_THROWN"));
    }

    private QuartzJobDetail runGroovyProblemSolverOnceWithDefaultParams(@NotNull String inGroovyFilename, long inTimeOutSecs,@NotNull Callable inRunnable, @Nullable JobListener inJobListener)
            throws Exception {
        return runGroovyProblemSolverOnceWithDefaultParams(null, inGroovyFilename, inTimeOutSecs, inRunnable, inJobListener);
    }

    private QuartzJobDetail runGroovyProblemSolverOnceWithDefaultParams(@Nullable String inJobName, @NotNull String inGroovyFilename, long inTimeOutSecs, long inRepeatIntervalMs, @NotNull Callable inRunnable, @Nullable JobListener inJobListener)
            throws Exception {
        // Loaded on every call, so each test pairs its own Groovy strategy with the shared
        // data-provider stub under the one problem name.
        getExtensionManager().loadProblemDefinition(new File(inGroovyFilename), new File(DATA_PROVIDER_STUB), TEST_PROBLEM_NAME, ScheduledSolveCompletionEvent.class.getName(), BaseSolveContext.class.getName());
        BaseSolveContext solveContext = new BaseSolveContext();
        // The callable is handed to the scheduled job through the solve context under the key
        // "callable".
        solveContext.setProperty("callable", inRunnable);
        return scheduleQuartzJobForExecutionOnce(inJobName == null ?TEST_PROBLEM_NAME : inJobName, TEST_PROBLEM_NAME, getUserContext(),
                solveContext, inTimeOutSecs, inRepeatIntervalMs, null, inJobListener);
    }

    private QuartzJobDetail runGroovyProblemSolverWithDefaultParams(@Nullable String inJobName, @NotNull String inGroovyFilename, long inTimeOutSecs, long inRepeatIntervalMs, @NotNull Callable inRunnable, @Nullable JobListener inJobListener)
            throws Exception {
        getExtensionManager().loadProblemDefinition(new File(inGroovyFilename), new File(DATA_PROVIDER_STUB), TEST_PROBLEM_NAME, ScheduledSolveCompletionEvent.class.getName(), BaseSolveContext.class.getName());
        BaseSolveContext solveContext = new BaseSolveContext();
        solveContext.setProperty("callable", inRunnable);
        // The argument order differs from scheduleQuartzJobForExecutionOnce: here the repeat
        // interval comes after the null.
        return scheduleQuartzJobForExecution(inJobName == null ?TEST_PROBLEM_NAME : inJobName, TEST_PROBLEM_NAME, getUserContext(),
                solveContext, inTimeOutSecs, null, inRepeatIntervalMs, inJobListener);
    }
    private QuartzJobDetail runGroovyProblemSolverOnceWithDefaultParams(@Nullable String inJobName, @NotNull String inGroovyFilename, long inTimeOutSecs, @NotNull Callable inRunnable, @Nullable JobListener inJobListener)
            throws Exception {
        // A repeat interval of 0 is what makes this a single execution.
        return runGroovyProblemSolverOnceWithDefaultParams(inJobName,  inGroovyFilename, inTimeOutSecs, QUARTZ_INTERVAL_FOR_ONCE_EXECUTION_MILLIS, inRunnable, inJobListener);
    }

    private QuartzJobDetail runGroovyProblemSolverOnceWithDefaultParams(@Nullable String inJobName, @NotNull String inGroovyFilename, long inTimeToRunSec, long inTimeOutSecs, boolean inStrategyShouldThrowException, @Nullable JobListener inJobListener)
            throws Exception {
        // Builds the TestCallable here, so callers only give a run time and whether it should
        // throw.
        return runGroovyProblemSolverOnceWithDefaultParams(inJobName, inGroovyFilename, inTimeOutSecs, new TestCallable(inTimeToRunSec, inStrategyShouldThrowException), inJobListener);
    }

    private QuartzJobDetail runGroovyProblemSolverOnceWithDefaultParams(@NotNull String inGroovyFilename, long inTimeToRunSec, long inTimeOutSecs, boolean inStrategyShouldThrowException, @Nullable JobListener inJobListener)
            throws Exception {
        // Uses TEST_PROBLEM_NAME as the job name when the caller gives none.
        return runGroovyProblemSolverOnceWithDefaultParams(TEST_PROBLEM_NAME, inGroovyFilename, inTimeToRunSec, inTimeOutSecs, inStrategyShouldThrowException, inJobListener);
    }

    private void checkStatusEvent(@Nullable @NotNull ISolveStatusEvent inSolveStatusEvent, @NotNull String inExpectedSolveCompletionEventMessage) {
        // The caller must pass a non-null event, because isSuccess is called on it before any
        // assertion.
        LOGGER.debug("Success ? " + inSolveStatusEvent.isSuccess());
        assertNotNull(inSolveStatusEvent.getCompletionEvent());
        // The Java assert only runs with -ea. Without it, a wrong event type still fails at the
        // cast below with a ClassCastException.
        assert (inSolveStatusEvent.getCompletionEvent() instanceof ScheduledSolveCompletionEvent);
        ScheduledSolveCompletionEvent event = (ScheduledSolveCompletionEvent) inSolveStatusEvent.getCompletionEvent();

        LOGGER.debug("Code executed message = " + event.getCodeExecuted());
        assertEquals(inExpectedSolveCompletionEventMessage, event.getCodeExecuted());
    }

    // Compares the absolute difference. For example, a runtime of 16200 ms against a goal of 15000
    // ms gives a diff of 1200, which passes a 2000 ms deviation.
    private void assertWithinDeviation(long inTime, long inTimeGoal, long inDeviationMs) {
        long diff = inTime > inTimeGoal ? inTime - inTimeGoal : inTimeGoal - inTime;
        assertTrue("Expected time took longer than goal time (diff exceeded " + inDeviationMs + " >>  inTime : " +
            inTime + " :: inTimeGoal : " + inTimeGoal, diff <= inDeviationMs);
    }

    public class TestCallable implements Callable {

        /**
         * volatile because these are written on the Quartz worker thread and read by the test
         * thread through wasInterrupted().
         */
        protected volatile boolean _wasInterrupted;
        protected volatile long _maxTimeToRunMs;
        protected volatile boolean _throwRuntimeException;

        /**
         * @param inMaxTimeToRunSec the maximum number of seconds to run - this is the time that the strategy thread will be blocked for - not the actual CPU time expended
         */
        public TestCallable(long inMaxTimeToRunSec) {
            // -1 is kept as the RUN_FOREVER marker instead of being converted. Any other value
            // becomes milliseconds, e.g. 60 s becomes 60000 ms.
            _maxTimeToRunMs = inMaxTimeToRunSec == RUN_FOREVER? RUN_FOREVER : TimeUnit.MILLISECONDS.convert(inMaxTimeToRunSec, TimeUnit.SECONDS);
        }

        public TestCallable(long inMaxTimeToRunSec, boolean inThrowRuntimeException) {
            this(inMaxTimeToRunSec);
            _throwRuntimeException = inThrowRuntimeException;
        }

        /**
         * Just sleep for the required time, as per what is expected by the test
         */
        protected void executeStrategy() throws InterruptedException {
            LOGGER.debug("Executing strategy for " + this.getClass().getName());
            if (_maxTimeToRunMs != RUN_FOREVER) {
                TimeUnit.MILLISECONDS.sleep(_maxTimeToRunMs);
            } else {
                LOGGER.debug("Running forever until killed");
                // _wasInterrupted is only set in innerRun's catch, so this loop ends only when the
                // 5-second sleep throws InterruptedException. A halt is therefore noticed within
                // one nap at most.
                while (!_wasInterrupted) {
                    // check every few seconds for interrupt
                    LOGGER.debug("Taking a nap for 5s");
                    // The 5-second nap bounds how long a halt can go unnoticed.
                    TimeUnit.SECONDS.sleep(5);
                    LOGGER.debug("Just woke up");
                }
            }
        }

        /**
         * implements Callable interface
         * @return Object
         */
        @Override
        public Object call() {
            innerRun();
            return null;
        }

        protected void innerRun() {
            LOGGER.debug("Starting runnable " + this.getClass().getName() + " , max runtime set for " + _maxTimeToRunMs + "ms");
            // Thrown before the timer and the try, so the RuntimeException leaves call() and
            // reaches the job. testProblemClientException expects this text in the first status
            // message.
            if (_throwRuntimeException) {
                LOGGER.debug("Throwing a RuntimeException");
                throw new RuntimeException("EXCEPTION_THROWN");
            }
            final CodeTimer timer = new CodeTimer(LOGGER, Level.DEBUG, 0, true);
            try {
                // A callable that has already recorded an interrupt fails here if it is run again,
                // for example on a later firing of a repeating job.
                Assert.assertFalse(_wasInterrupted);
                LOGGER.debug("About to execute code strategy for " + this.getClass().getName());

                executeStrategy();

            } catch (InterruptedException e) {
                LOGGER.debug("Interrupt happened");
                this._wasInterrupted = true;
            }
            // Reached both after a normal finish and after an interrupt, so the elapsed time is
            // logged either way.
            timer.reportInterval("Completed test runnable");
        }

        protected long getMaxTimeToRunMs() {
            return _maxTimeToRunMs;
        }

        protected boolean wasInterrupted() {
            return _wasInterrupted;
        }

        protected void setWasInterrupted(boolean inWasInterrupted) {
            _wasInterrupted = inWasInterrupted;
        }
    }

    /**
     * A Test callable that runs some other Code runner
     * implementations of this class can run some other code that might take more/less time to run than the specified
     * time in this class. Also the other code implementation may chose to swallow the interrupt or not.
     */
    public class CodeInvokingTestCallable extends TestCallable {

        /**
         * Run by executeStrategy, either once or repeatedly in RUN_FOREVER mode.
         */
        private CodeRunner _codeRunner;

        /**
         * @param inMaxTimeToRunSec the maximum number of seconds to run - this is the time that the strategy thread will be blocked for - not the actual CPU time expended
         */
        public CodeInvokingTestCallable(long inMaxTimeToRunSec, @NotNull CodeRunner inCodeRunner) {
            super(inMaxTimeToRunSec);
            _codeRunner = inCodeRunner;
        }

        /**
         * @param inMaxTimeToRunSec the maximum number of seconds to run - this is the time that the strategy thread will be blocked for - not the actual CPU time expended
         */
        public CodeInvokingTestCallable(long inMaxTimeToRunSec, boolean inThrowRuntimeException, @NotNull CodeRunner inCodeRunner) {
            super(inMaxTimeToRunSec, inThrowRuntimeException);
            _codeRunner = inCodeRunner;
        }
        @Override
        protected void executeStrategy() throws InterruptedException {
            LOGGER.debug("Executing strategy for " + this.getClass().getName() + " : about to call code in " + _codeRunner.getClass().getName());
            if (_maxTimeToRunMs == RUN_FOREVER) {

                LOGGER.debug("Running forever until killed");
                // Keeps calling the runner until either flag is set. In practice the loop ends
                // when an InterruptedException from the runner propagates out of this method to
                // innerRun's catch, which then sets _wasInterrupted.
                while (!_wasInterrupted && !_codeRunner.wasInterrupted()) {
                    _codeRunner.run();
                }
                if (_codeRunner.wasInterrupted()) {
                    LOGGER.debug("Code runner was interrupted !");
                    _wasInterrupted = true;
                }
                return;
            }
            // With a finite run time the runner is called once. _maxTimeToRunMs is not used as a
            // sleep here, so the runner alone decides how long this takes.
            _codeRunner.run();
        }

        @Override
        public Object call() {
            innerRun();
            return null;
        }

    }

    // interface to run any custom code
    private interface CodeRunner{
        // execute the special logic
        Object run() throws InterruptedException;

        // return true if the runner received an interruption
        boolean wasInterrupted();
    }

    // Counts down from 1 when the first execution finishes, so await returns true after a single
    // run. Later runs of a repeating job call countDown on a latch already at zero, which has no
    // effect.
    private class TestJobListener extends CountDownLatch implements JobListener {

        private long _runtimeMs;
        private Date _startTime;
        private Date _endTime;
        // hold the ISolveStatusEvent result object
        private ISolveStatusEvent _solveStatusEvent;
        private String _name;

        public TestJobListener(@NotNull String inName){
            super(1);
            _name = inName;
        }

        public String getName(){
            return _name;
        }

        public void jobToBeExecuted(JobExecutionContext inContext) {
            LOGGER.debug(_name + " :: Job : " + inContext.getJobDetail().getKey().toString() +
                    " is going to start...");
            _startTime = new Date();
        }

        public void jobExecutionVetoed(JobExecutionContext inContext) {
            LOGGER.debug(_name + ":: job " + inContext.getJobDetail().getKey().toString() +
                " :  jobExecutionVetoed");
        }

        public void jobWasExecuted(JobExecutionContext inContext, JobExecutionException inJobException) {
            _endTime = new Date();
            // Relies on jobToBeExecuted having set _startTime for the same run. Only the most
            // recent run's duration is kept.
            _runtimeMs = _endTime.getTime() - _startTime.getTime();
            LOGGER.debug(_name + " :: Job : " + inContext.getJobDetail().getKey().toString() +
                    " is finished..." + " run time was " + String.valueOf(_runtimeMs) + "(ms)");

            // The exception is only logged. The listener still collects the status event and
            // counts down.
            if (inJobException != null
                && !inJobException.getMessage().isEmpty()) {
                LOGGER.debug("Exception thrown by: " + inContext.getJobDetail().getKey().toString() +
                        " Exception: " + inJobException.getMessage());

            }

            // get the ProblemClusterJob
            if (inContext.getJobInstance() instanceof ProblemClusterJob) {
                ProblemClusterJob pcb = (ProblemClusterJob) inContext.getJobInstance();
                _solveStatusEvent = pcb.getStatusEvent();
            }
            else {
                LOGGER.debug(_name + " :: JobDetail was not of type ProblemClusterJob, unable to get execution results");
            }

            // the job has finished so count down the latch
            countDown();
        }

        /**
         * Null until a ProblemClusterJob run has finished and reported an event.
         */
        @Nullable
        public ISolveStatusEvent getSolveStatusEvent() {
            return _solveStatusEvent;
        }

        public long getRuntimeMs() {
            return _runtimeMs;
        }

    }

    private static final Logger LOGGER = Logger.getLogger(ProblemClusterJobFailureConditionsSaTestSuite.class);
}
