/*
 * Stand-in for the host framework's QuartzJobDetail (the host can't be had; see README): a Quartz
 * 2 job detail with its trigger, job listeners and execution node; fire() schedules it with its
 * trigger on the host's scheduler (QuartzHelper). The stand-in runs one node, so the execution
 * node and clustering are only held.
 */
package com.talbero.framework.quartz;

import com.talbero.framework.util.BizFailure;

import java.util.ArrayList;
import java.util.List;

import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.matchers.KeyMatcher;

public class QuartzJobDetail extends JobDetailImpl {

    private final List<JobListener> _jobListeners = new ArrayList<>();
    private Trigger _trigger;
    private String _executionNode;
    private boolean _jobClustered;

    public QuartzJobDetail(String inName, Class inJobClass) {
        this(inName, Scheduler.DEFAULT_GROUP, inJobClass, false);
    }

    public QuartzJobDetail(String inName, String inGroup, Class inJobClass, boolean inRequestsRecovery) {
        setName(inName);
        setGroup(inGroup);
        setJobClass(inJobClass);
        setRequestsRecovery(inRequestsRecovery);
    }

    public void addJobListener(JobListener inJobListener) {
        _jobListeners.add(inJobListener);
    }

    public void setExecutionNode(String inExecutionNode) {
        _executionNode = inExecutionNode;
    }

    public void setJobClustered(boolean inJobClustered) {
        _jobClustered = inJobClustered;
    }

    public Trigger getTrigger() {
        return _trigger;
    }

    public void setTrigger(Trigger inTrigger) {
        _trigger = inTrigger;
    }

    /**
     * Schedules this job with its trigger, its listeners listening to it.
     */
    public void fire() {
        try {
            Scheduler scheduler = QuartzHelper.getScheduler();
            for (JobListener listener : _jobListeners) {
                scheduler.getListenerManager().addJobListener(listener, KeyMatcher.keyEquals(getKey()));
            }
            scheduler.scheduleJob(this, _trigger);
        } catch (SchedulerException e) {
            throw BizFailure.wrap(e);
        }
    }

    public boolean isJobScheduled() {
        return QuartzHelper.isJobScheduled(getName(), getGroup());
    }

    public void deleteJob() throws DeleteJobException {
        QuartzHelper.deletedJob(getName(), getGroup());
    }
}
