/*
 * Test helpers that schedule a ProblemClusterJob through Quartz, run a ProblemSolverClient
 * directly and expect a timeout, delete scheduled jobs, read or change a ProblemType row, and
 * create or delete job groups. Scheduling flows from the once-only overloads through
 * scheduleQuartzJobForExecution into createJobDetail, which packs the solve inputs into a
 * parameter map for OptimizationUtils. Any helper that touches Hibernate entities wraps its work
 * in startHibernateSession/endHibernateSession, and getProblemType relies on its caller having
 * done so. A job group named in a schedule call is created beforehand by
 * createJobGroupForCurrentClusterNode.
 */
package com.talbero.optimization.portal.job;

import com.talbero.carina.diagnostic.business.ClusterService;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.JobGroupLoadBalancerSchemeEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.quartz.DeleteJobException;
import com.talbero.framework.quartz.IJobGroupBizFacade;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.quartz.business.JobGroup;
import com.talbero.framework.util.ClusterNodeUtils;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.business.OptimizationUtils;
import com.talbero.optimization.business.ProblemClusterJob;
import com.talbero.optimization.business.api.IProblemSolutionFinder;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.quartz.JobListener;

/**
 *
 * Base class when testing ProblemClusterJob execution, scheduling, scheduled job restrictions, and other QuartzHelper
 * interaction with ProblemClusterJob.
 *
 */
public class BaseProblemClusterJobTestCase extends OptimizationBaseTestCase {
    public BaseProblemClusterJobTestCase(final String inS) {
        super(inS);
    }


    /**
     *  Run a problem solver via defining a ProblemSolverClient and abstractly executing it.
     *
     *  The solve is expected to time out within the given number of seconds.
     *
     * @throws Exception
     */
    protected void runProblemSolverDirectly(@NotNull final ISolveContext inSolveContext,
                                            @NotNull final String inProblemTypeId,
                                            @NotNull final UserContext inUserContext,
                                            final long inTimeout) throws Exception {
        // The solve is started before get is called, so the timeout below is measured against a
        // solve already in progress.
        ProblemSolverClient client = new ProblemSolverClient(inUserContext, inProblemTypeId);
        client.solve(inSolveContext);
        ISolveStatusEvent statusEvent = null;
        try {
            // get blocks for up to inTimeout seconds; with 1L it gives up after one second and
            // throws TimeoutException, which is the expected outcome.
            statusEvent = client.get(inTimeout, TimeUnit.SECONDS);
            // Reached only if the solve finished within the timeout, which the caller treats as a
            // failure.
            fail("No exception was thrown; a timeout should have occurred");
        }
        catch (TimeoutException tex) {
            // The desired status
        }
        catch (Exception exc) {
            // Any other exception, such as one from an interrupted or failed solve, is reported
            // with its text so the cause is visible.
            fail("A timeout exception was not thrown, but a different exception was [" + exc.toString() + "]");
        }
        // After a TimeoutException the assignment from get never completed, so statusEvent is
        // still null here.
        assertNull("A status event should have been returned", statusEvent);
    }

    /**
     * Once-only convenience form that discards the job detail and fixes the repeat interval at
     * zero with no job listener.
     */
    protected void scheduleQuartzJobForExecutionOnce(@NotNull final String inJobName,
                                                     @NotNull final String inProblemTypeId,
                                                     @NotNull final UserContext inUserContext,
                                                     @NotNull final ISolveContext inSolveContext,
                                                     @NotNull final Long inTimeoutSeconds,
                                                     @Nullable final String inJobGroupName) {
        // Passes QUARTZ_INTERVAL_FOR_ONCE_EXECUTION_MILLIS and a null listener into the full
        // overload below.
        scheduleQuartzJobForExecutionOnce(inJobName, inProblemTypeId, inUserContext, inSolveContext,
                inTimeoutSeconds, QUARTZ_INTERVAL_FOR_ONCE_EXECUTION_MILLIS, inJobGroupName, null );
    }


    /**
     * Returns the job detail so the caller can later pass it to haltQuartzJob(QuartzJobDetail);
     * the caller also picks the repeat interval.
     */
    protected QuartzJobDetail scheduleQuartzJobForExecutionOnce(@NotNull final String inJobName,
                                                          @NotNull final String inProblemTypeId,
                                                          @NotNull final UserContext inUserContext,
                                                          @NotNull final ISolveContext inSolveContext,
                                                          @NotNull final Long inTimeoutSeconds,
                                                          final long inRepeatIntervalMs,
                                                          @Nullable final String inJobGroupName,
                                                          @Nullable final JobListener inJobListener ) {
        // The target takes the group name before the interval, so the order of the arguments
        // changes here.
        return scheduleQuartzJobForExecution(inJobName, inProblemTypeId, inUserContext, inSolveContext, inTimeoutSeconds,
                                         inJobGroupName, inRepeatIntervalMs, inJobListener);
    }

    /**
     *  Schedule a Quartz job which will execute the problem solver specified by the incoming problem type id.
     *
     *  An already scheduled job of the same name is deleted before the new one is fired.
     */
    public QuartzJobDetail scheduleQuartzJobForExecution(@NotNull final String inJobName,
                                                         @NotNull final String inProblemTypeId,
                                                         @NotNull final UserContext inUserContext,
                                                         @NotNull final ISolveContext inSolveContext,
                                                         @NotNull final Long inTimeoutSeconds,
                                                         @Nullable final String inJobGroupName,
                                                         final long inIntervalInMillis,
                                                         @Nullable final JobListener inJobListener) {
        // we need an open Hibernate session because we access the portal model
        getExtensionManager().startHibernateSession();
        // Assigned inside the try and read after the finally, because the session has to stay open
        // while createJobDetail loads the ProblemType.
        QuartzJobDetail jobDetail;
        try {
            // ProblemClusterJob is the job class used for every job scheduled through this helper.
            jobDetail = createJobDetail(inJobName, ProblemClusterJob.class, inJobGroupName, inProblemTypeId,
                    inUserContext, inSolveContext, inTimeoutSeconds, inIntervalInMillis, inJobListener);
            // A job with the same name that is still scheduled is deleted first, so fire replaces
            // it rather than running next to it.
            if (jobDetail.isJobScheduled()) {
                try {
                    jobDetail.deleteJob();
                    LogUtils.forceLogAtInfo(LOGGER, "The existing Optimization Process Job has been un-scheduled [" +
                                                    jobDetail.toString() + "]");
                } catch (DeleteJobException e) {
                    // A failed delete is only logged; the new job is still fired afterwards.
                    LOGGER.warn("Job failed to be deleted before rescheduled: " + inJobName, e);
                }
            }
            jobDetail.fire();
        } finally {
            // The session is closed even when building or firing the job throws, so a failed
            // schedule does not leave a session open for the next test.
            getExtensionManager().endHibernateSession();
        }
        // Checked after the session has closed; the test fails if Quartz did not take the job.
        assertTrue(jobDetail.isJobScheduled());
        return jobDetail;
    }

    /**
     * Deletes by the detail's name and group, turning a DeleteJobException into false so callers
     * only need to check the boolean.
     */
    protected boolean haltQuartzJob( @NotNull final QuartzJobDetail inQuartzJobDetail) {
        boolean haltallegedlyWorked;
        try {
             haltallegedlyWorked = QuartzHelper.deletedJob(inQuartzJobDetail.getName(), inQuartzJobDetail.getGroup());
        }
        catch( DeleteJobException dje ) {
            haltallegedlyWorked = false;
        }
        return haltallegedlyWorked;
    }

    /**
     *  Deletes the ProblemClusterJob with the given name.
     *
     * @param inJobName
     * @throws Exception
     */
    protected void haltQuartzJob(@NotNull final String inJobName) throws Exception {
        // Builds a detail from the name and ProblemClusterJob alone, with no group; any exception
        // from deleteJob reaches the caller.
        QuartzJobDetail jobDetail = new QuartzJobDetail(inJobName, ProblemClusterJob.class);
        jobDetail.deleteJob();
    }

    /**
     * The caller must already hold an open Hibernate session. The id is resolved to its gkey
     * through the problemSolutionFinder bean, and the entity is then loaded by that key.
     */
    protected ProblemType getProblemType(@NotNull final String inProblemTypeId) {
        IProblemSolutionFinder problemFinder = (IProblemSolutionFinder) Roastery.getBean("problemSolutionFinder");
        final Serializable problemGkey = problemFinder.findProblemTypeGkey(inProblemTypeId);
        ProblemType problemType = (ProblemType) HibernateApi.getInstance().get(ProblemType.class, problemGkey);
        // A missing problem type fails the test here instead of returning null to the caller.
        assertNotNull(inProblemTypeId + " should exist in the database as a problem type", problemType);
        return problemType;
    }



    /**
     * No explicit save is made; the description is set on the entity loaded inside this session
     * before the session ends.
     */
    protected void updateProblemTypeDescription(@NotNull final String inProblemTypeId, final String inNewDescription) {
        getExtensionManager().startHibernateSession();
        try {
            final ProblemType problemType = getProblemType(inProblemTypeId);
            problemType.setProbtypeDescription(inNewDescription);
        }
        finally {
            getExtensionManager().endHibernateSession();
        }
    }

    /**
     * Runs as the system user rather than the test's user context. Errors are gathered in the
     * MessageCollector, not thrown, so hasError is checked afterwards.
     */
    protected void deleteJobGroup( @NotNull final String inJobGroupName) {
        IJobGroupBizFacade jobGroupBizFacade = (IJobGroupBizFacade) PortalApplicationContext.getBean("jobGroupBizFacade");
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        jobGroupBizFacade.deleteJobGroup(UserContextUtils.getSystemUserContext(), mc, inJobGroupName);
        assertFalse("The job group should have been deleted from the database", mc.hasError());
    }


    /**
     * The given name is used as both the group name and its description.
     */
    protected void createJobGroupForCurrentClusterNode(@NotNull final String inQuartzJobName) throws Exception {
        Serializable groupGkey = null;
        getExtensionManager().startHibernateSession();
        try {
            // Be sure this node is active
            ClusterService.findOrCreateClusterNode("Doesn't matter refactor sig",
                                                   ClusterNodeUtils.getHostAddress(),
                                                   ClusterNodeUtils.getMacAddress(), null);
            // The find-or-create call above registers this host first, so the lookup by the
            // current node key has a row to find.
            ClusterService activeNode = ClusterService.findClusterNode(ClusterService.getCurrentClusterNodeKey());
            assertNotNull("There should be at least one cluster node active", activeNode);
            JobGroup jobGroup = new JobGroup();
            jobGroup.setJobgroupName(inQuartzJobName);
            jobGroup.setJobgroupLoadBalanceScheme(JobGroupLoadBalancerSchemeEnum.DEFAULT);
            jobGroup.setJobgroupDescription(inQuartzJobName);
            // The group's node set holds only the current cluster node.
            Set<ClusterService> jobNodes = new HashSet<ClusterService>();
            jobNodes.add(activeNode);
            jobGroup.setJobgroupNodes(jobNodes);
            // save returns the new group's key, which is checked once the session is closed.
            groupGkey = HibernateApi.getInstance().save(jobGroup);
        }
        finally {
            getExtensionManager().endHibernateSession();
        }
        assertNotNull("A job group should have been created or found", groupGkey);
    }

    private QuartzJobDetail createJobDetail(@NotNull final String inJobName,
                                            @NotNull final Class inJobClass,
                                            @Nullable final String inJobGroupName,
                                            @NotNull final String inProblemTypeId,
                                            @NotNull final UserContext inUserContext,
                                            @NotNull final ISolveContext inSolveContext,
                                            @NotNull final Long inTimeoutSeconds,
                                            @NotNull final Long inRepeatIntervalMs,
                                            @Nullable final JobListener inJobListener ) {
        // Each solve input is passed to the job under a fixed string key in this map.
        final Map<String, Object> jobParams = new HashMap<String, Object>();
        // Stores the id read back from the database rather than inProblemTypeId, so a missing type
        // fails in getProblemType before any job is built.
        jobParams.put("problemType", getProblemType(inProblemTypeId).getProbtypeId());
        jobParams.put("problemUserContext", inUserContext);
        jobParams.put("problemSolveContext", inSolveContext);
        jobParams.put("problemSolveTimeout", inTimeoutSeconds);
        // Set to TRUE for every job built here.
        jobParams.put("skipActiveNodeCheck", Boolean.TRUE);

        // The once-only overloads pass QUARTZ_INTERVAL_FOR_ONCE_EXECUTION_MILLIS, which is 0, as
        // inRepeatIntervalMs.
        return OptimizationUtils.createQuartzJobDetailWithTrigger(inJobName,
                                                                                        inJobClass,
                                                                                        jobParams,
                                                                                        inJobGroupName,
                                                                                        inJobListener,
                                                                                        inRepeatIntervalMs);
    }

    private static final Logger LOGGER = Logger.getLogger(BaseProblemClusterJobTestCase.class);

    /**
     * Zero means no repeat interval, which is how the once-only overloads ask for a single
     * execution.
     */
    protected static final long QUARTZ_INTERVAL_FOR_ONCE_EXECUTION_MILLIS = 0;
    /**
     * 1000 ms, so a job scheduled with this interval repeats every second.
     */
    protected static final long QUARTZ_INTERVAL_FOR_REPEATED_EXECUTION_MILLIS = 1000;
    /**
     * An int, unlike the long intervals around it; zero repeats.
     */
    protected static final int QUARTZ_REPEAT_EXECUTION_ONCE = 0;
    /**
     * One second, the same value as the repeated-execution interval.
     */
    protected static final long QUARTZ_DEFAULT_INTERVAL_MILLIS = 1000;

    /**
     * Public, so other test classes can share this solve context property name.
     */
    public static final String SOLVE_CONTEXT_PROPERTY_CALLABLE = "callable";

    /**
     * The two completion event names are public string constants, so tests can compare against the
     * same values.
     */
    public static final String SOLVE_COMPLETION_EVENT_EXCEPTION_THROWN = "EXCEPTION_THROWN";
    public static final String SOLVE_COMPLETION_EVENT_JOB_COMPLETED = "JOB_COMPLETED";

}
