/*
 * Runs an optimization solve as an interruptable Quartz job. executeInternal reads its parameters
 * from the job data map and starts the solve through a ProblemSolverClient. It then polls the
 * client for a status event in slices no longer than ProblemClusterJobTimeCalculator allows,
 * checking for a Quartz interrupt before each slice. If the loop ends without an event, because
 * time ran out, the job was interrupted or the solve failed, the client is cancelled and given a
 * grace period to stop. A received event is kept in a field and exposed through getStatusEvent.
 */
package com.talbero.optimization.business;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.server.IServerContext;
import com.talbero.framework.quartz.InterruptableQuartzJobBean;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.optimization.portal.BaseSolveContext;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.StatefulJob;
import org.quartz.Trigger;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.triggers.SimpleTriggerImpl;

/**
 * This is the <b>J</b>ob that runs within the Quartz context to start a problem solve.
 */
public class ProblemClusterJob extends InterruptableQuartzJobBean implements StatefulJob {

    /*
     * This is the parameter key for the boolean value to be used to determine if a stop of a clustered job
     * has been requested.
    */
    public static final String CLUSTERED_INTERRUPT_DETECTED = "clusteredInterruptDetected";

    /**
     * Keys of the job data map read by executeInternal: the problem type is a String, the user
     * context a UserContext, the solve context an ISolveContext, the timeout a Long number of
     * seconds and the skip flag a Boolean.
     */
    public static final String PARAM_PROBLEM_TYPE = "problemType";
    public static final String PARAM_PROBLEM_USER_CONTEXT = "problemUserContext";
    public static final String PARAM_PROBLEM_SOLVE_CONTEXT = "problemSolveContext";
    public static final String PARAM_PROBLEM_SOLVE_TIMEOUT = "problemSolveTimeout";
    public static final String PARAM_PROBLEM_STATUS_LISTENER = "problemStatusListener";
    public static final String PARAM_SKIP_ACTIVE_NODE_CHECK = "skipActiveNodeCheck";

    /**
     * Set only when client.get returns an event; executeInternal treats null as no result and
     * cancels the client.
     */
    private ISolveStatusEvent _statusEvent;

    @Override
    protected void executeInternal(final JobExecutionContext inJobExecutionContext) throws JobExecutionException {
        // Without a context or a job detail there is no job name or parameter map to work with, so
        // the run is abandoned after logging.
        if (inJobExecutionContext == null || inJobExecutionContext.getJobDetail() == null) {
            LOGGER.error("Either the job execution context was null or a job detail was not available for an Optimization process job!! [" + inJobExecutionContext + "]");
            return;
        }

        logJobDetails(inJobExecutionContext);

        final JobDetail jobDetail = inJobExecutionContext.getJobDetail();
        final String jobName = determineJobName(jobDetail);

        final JobDataMap map = jobDetail.getJobDataMap();
        if (map == null) {
            LOGGER.error("The job detail contained no map of parameters for an Optimization process job!! [" + jobName + "]");
            return;
        }

        // Defer the execution to the next job check interval IF the application has still not
        // been fully initialized, unless the check has been explicitly skipped.
        boolean skipActiveNodeCheck = Boolean.TRUE.equals(map.get(PARAM_SKIP_ACTIVE_NODE_CHECK));
        // Boolean.TRUE.equals treats a missing or non-Boolean value as false, so the active-node
        // check runs unless the flag is explicitly true.
        if (!skipActiveNodeCheck) {
            final IServerContext application = (IServerContext) PortalApplicationContext.getBean("serverContext");
            // Returning here neither starts the solve nor touches _statusEvent.
            if (!application.isServerActive()) {
                LogUtils.forceLogAtInfo(LOGGER, "The N4 application is not fully initialized. This optimization process will not run at this time [" + jobName + "]");
                return;
            }
        }

        LogUtils.forceLogAtInfo(LOGGER, "Starting to execute Optimization process job [" + jobName + "]");

        // A missing timeout falls back to 60 seconds, and a present value must be stored as a Long
        // or the cast throws ClassCastException. The value -1 (NO_EXPIRATION) makes the calculator
        // always yield 2000 ms, so the loop then ends only on an event, an interrupt or an error.
        final Long timeoutSeconds = (map.get(PARAM_PROBLEM_SOLVE_TIMEOUT) == null ?
                DEFAULT_SOLVE_TIMEOUT_SECONDS : (Long) map.get(PARAM_PROBLEM_SOLVE_TIMEOUT));
        final String probtypeId = (String) map.get(PARAM_PROBLEM_TYPE);
        final ProblemSolverClient client = new ProblemSolverClient((UserContext) map.get(PARAM_PROBLEM_USER_CONTEXT), probtypeId);

        try {

            // The solve context receives a flag that is set when a quartz interrupt of this job is detected.
            ISolveContext sc = (ISolveContext) map.get(PARAM_PROBLEM_SOLVE_CONTEXT);
            final AtomicBoolean pcjInterrupt = new AtomicBoolean(false);
            if (sc instanceof BaseSolveContext) {
                ((BaseSolveContext) sc).setProperty(CLUSTERED_INTERRUPT_DETECTED, pcjInterrupt);
            }

            // The solve is started before any waiting; client.get below then blocks for at most
            // one polling interval per pass.
            client.solve(sc);

            // The deadline is fixed here, after solve() returns. With the 60 s default the loop
            // polls in 2000 ms slices. Once less than 2000 ms remain, the last slice is that
            // remainder, and the next call returns 0, which ends the loop with no event.
            final ProblemClusterJobTimeCalculator pcjc = new ProblemClusterJobTimeCalculator(timeoutSeconds, TimeUnit.SECONDS);
            long pollingInterval = pcjc.getPollingIntervalMs();
            while (pollingInterval > 0) {
                // Checked before each wait, so an interrupt is noticed up to one polling interval
                // (at most 2000 ms) late. Setting pcjInterrupt lets a BaseSolveContext see the
                // stop, and breaking leaves _statusEvent null, which leads to the cancel below.
                if (QuartzHelper.isInterrupted(jobDetail)) {
                    pcjInterrupt.set(true);
                    LogUtils.forceLogAtInfo(LOGGER, "detected quartz job interrupt before job was completed " + jobName);
                    break;
                }
                try {
                    _statusEvent = client.get(pollingInterval, TimeUnit.MILLISECONDS);
                    LOGGER.info("completed ProblemClusterJob [" + jobName + "][" + _statusEvent.getSolveStatusCode() + "]");
                    break;
                }
                catch (TimeoutException inTimeoutEx) {
                    // Only this slice expired; the loop recomputes the interval and keeps waiting
                    // until the overall deadline.
                    LOGGER.info("timed out while processing quartz job " + jobName, inTimeoutEx);
                }
                catch (InterruptedException inIntEx) {
                    LOGGER.info("detected thread interrupt while processing quartz job " + jobName, inIntEx);
                    // restore the interrupt status
                    Thread.currentThread().interrupt();
                    break;
                }
                catch (ExecutionException inExeEx) {
                    // A failed solve also leaves _statusEvent null, so the client is still
                    // cancelled and awaited.
                    LOGGER.error("while executing quartz job " + jobName, inExeEx);
                    break;
                }
                catch (CancellationException inCancelEx) {
                    LOGGER.error("unexpected cancellation, one has called future.cancel() : ", inCancelEx);
                    break;
                }
                pollingInterval = pcjc.getPollingIntervalMs();
            }

            // No result was received: cancel the client and wait for its background tasks to finish.
            if (_statusEvent == null) {
                try {
                    // The grace wait is the larger of the time left and 60 s. After a normal
                    // timeout the remaining time is 0, giving 60000 ms; if the job was interrupted
                    // with 100 s left, the wait is up to 100000 ms.
                    cancelAndAwaitCleanResponse(client, pcjc.calculateGraceTimeoutMs());
                }
                catch (InterruptedException e) {
                    LOGGER.warn("thread interrupt during cancelAndAwaitCleanResponse() " + jobName + ", background tasks may still be running");

                    // restore the interrupt status
                    Thread.currentThread().interrupt();
                }
            }
        }
        catch (BizViolation bizViolation) {
            // A BizViolation raised inside the try is logged here, and executeInternal returns
            // normally instead of throwing JobExecutionException.
            LOGGER.error("while executing ProblemClusterJob [" + jobName + "]", bizViolation);
        }

    }

    @Override
    public boolean isInterruptable() {
        return true;
    }

    /**
     * Cancels the supplied client and, if the cancel was issued, waits up to the given timeout for it to terminate.
     *
     * @param inProblemSolverClient the client to cancel
     * @param inTimeoutMilliseconds the maximum time to wait for termination
     * @return true if nothing needed cancelling or the client terminated in time
     */
    private boolean cancelAndAwaitCleanResponse(final ProblemSolverClient inProblemSolverClient, final long inTimeoutMilliseconds)
            throws InterruptedException {
        // The argument true asks for a thread interrupt of the running solve rather than only
        // marking it cancelled.
        final boolean isCanceled = inProblemSolverClient.cancel(true);
        if (!isCanceled) {
            // nothing was cancelled, so there is nothing to wait for
            return true;
        }
        LOGGER.info("cancel request (thread interrupt) has been issued to problem solver client, awaiting clean shutdown..." + inTimeoutMilliseconds + "ms");
        // Blocks for up to the grace timeout; false means the client's tasks were still running
        // when that time ran out.
        final boolean isTerminated = inProblemSolverClient.awaitTermination(inTimeoutMilliseconds, TimeUnit.MILLISECONDS);
        if (!isTerminated) {
            LOGGER.error("problem solver client did not respond to cancel request before timeout, background tasks may still be running");
        }
        return isTerminated;
    }

    /**
     * Returns the name of the supplied JobDetail instance by delegating to the JobDetail#getKey() property,
     * falling back to its string form.
     *
     * @param inJobDetail The JobDetail instance to return the name from.
     * @return String The name of the supplied JobDetail instance.
     */
    private String determineJobName(@NotNull final JobDetail inJobDetail) {
        // The string form is the fallback when there is no key or the key has no name. A key named
        // solveNightly yields solveNightly, while a detail without a key yields its toString
        // output.
        String jobName = inJobDetail.toString();
        final JobKey jobDetailKey = inJobDetail.getKey();
        if (jobDetailKey != null) {
            final String jobDetailName = jobDetailKey.getName();
            if (jobDetailName != null) {
                jobName = jobDetailName;
            }
        }
        return jobName;
    }

    private void logJobDetails(@NotNull final JobExecutionContext inJobExecutionContext) {
        // Everything below builds strings only for debug output, so it is skipped entirely unless
        // debug logging is on.
        if (!LOGGER.isDebugEnabled()) {
            return;
        }

        LOGGER.debug("Job detail for optimization process instance: " + inJobExecutionContext.getJobInstance());
        LOGGER.debug("-----------------------------------");
        final JobDetail jobDetail = inJobExecutionContext.getJobDetail();

        LOGGER.debug("Name: [" + jobDetail.getKey().getName() + "]");
        LOGGER.debug("FullName: [" + ((JobDetailImpl) jobDetail).getFullName() + "]");
        LOGGER.debug("Description: [" + jobDetail.getDescription() + "]");
        LOGGER.debug("Group: [" + jobDetail.getKey().getGroup() + "]");
        LOGGER.debug("Key: [" + jobDetail.getKey() + "]");

        final JobDataMap jobDataMap = jobDetail.getJobDataMap();

        final String[] jobDataMapKeys = jobDataMap.getKeys();
        for (String jobDataMapKey : jobDataMapKeys) {
            LOGGER.debug("   JobDataMapEntry: [" + jobDataMapKey + " - " + jobDataMap.get(jobDataMapKey) + "]");
        }

        // Trigger details are logged only when the detail is a QuartzJobDetail carrying a
        // SimpleTriggerImpl.
        if (jobDetail instanceof QuartzJobDetail) {
            Trigger t = ((QuartzJobDetail) jobDetail).getTrigger();
            if (t instanceof SimpleTriggerImpl) {
                LOGGER.debug("Job detail trigger details : " + ((SimpleTriggerImpl) t).getFullName() + " : repeat count = " + ((SimpleTriggerImpl) t).getRepeatCount() + " : repeat interval = " + ((SimpleTriggerImpl) t).getRepeatInterval());
            }
        }
        LOGGER.debug("-----------------------------------");
    }

    /**
     * Returns the event captured by executeInternal; null until a run has received one.
     */
    public ISolveStatusEvent getStatusEvent() {
        return _statusEvent;
    }

    /**
     * Used when the job data map carries no timeout value.
     */
    private static final Long DEFAULT_SOLVE_TIMEOUT_SECONDS = 60L;

    private static final long SHUTDOWN_GRACE_TIME = TimeUnit.SECONDS.toMillis(60);

    private static final long MAX_WAIT_TIME_FOR_RESULT_MS = 2000L;

    private static final Logger LOGGER = Logger.getLogger(ProblemClusterJob.class);
}
