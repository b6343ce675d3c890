/*
 * Stand-in for the host framework's QuartzHelper (the host can't be had; see README): the host's
 * job scheduler is a Quartz 2 scheduler with an in-memory job store (HostJobStore), started on
 * first use. A job halted through deletedJob is interrupted (InterruptableQuartzJobBean marks its
 * running run, and the job asks isInterrupted) and removed.
 */
package com.talbero.framework.quartz;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Properties;
import java.util.Set;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.simpl.SimpleThreadPool;

public final class QuartzHelper {

    /** The runs (each has its own copy of the job detail) asked to stop. */
    private static final Set<JobDetail> INTERRUPTED = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private static Scheduler _scheduler;

    private QuartzHelper() {
    }

    public static boolean isJobScheduled(String inJobName, String inGroup) {
        try {
            return getScheduler().checkExists(new JobKey(inJobName, inGroup));
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Interrupts the running instances of the job and removes it with its triggers; true if the
     * job was there.
     */
    public static boolean deletedJob(String inJobName, String inGroup) throws DeleteJobException {
        JobKey key = new JobKey(inJobName, inGroup);
        try {
            getScheduler().interrupt(key);
            return getScheduler().deleteJob(key);
        } catch (SchedulerException e) {
            throw new DeleteJobException("job " + key + " could not be deleted", e);
        }
    }

    /**
     * Whether the running job of this detail has been asked to stop.
     */
    public static boolean isInterrupted(JobDetail inJobDetail) {
        return INTERRUPTED.contains(inJobDetail);
    }

    static void setInterrupted(JobDetail inJobDetail, boolean inInterrupted) {
        if (inInterrupted) {
            INTERRUPTED.add(inJobDetail);
        } else {
            INTERRUPTED.remove(inJobDetail);
        }
    }

    static synchronized Scheduler getScheduler() throws SchedulerException {
        if (_scheduler == null) {
            Properties props = new Properties();
            props.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "HostScheduler");
            props.setProperty(StdSchedulerFactory.PROP_SCHED_MAKE_SCHEDULER_THREAD_DAEMON, "true");
            props.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, HostJobStore.class.getName());
            props.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, SimpleThreadPool.class.getName());
            props.setProperty("org.quartz.threadPool.threadCount", "10");
            props.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
            Scheduler scheduler = new StdSchedulerFactory(props).getScheduler();
            scheduler.start();
            _scheduler = scheduler;
        }
        return _scheduler;
    }
}
