/*
 * Stand-in for the host framework's QuartzJobDetail (the host can't be had; see README): a Quartz
 * 2 job detail with its trigger, job listeners and execution node.
 */
package com.talbero.framework.quartz;

import java.util.ArrayList;
import java.util.List;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobListener;
import org.quartz.Trigger;

public class QuartzJobDetail {

    private final JobDetail _jobDetail;
    private final List<JobListener> _jobListeners = new ArrayList<>();
    private Trigger _trigger;
    private String _executionNode;
    private boolean _jobClustered;

    public QuartzJobDetail(String inName, String inGroup, Class inJobClass, boolean inRequestsRecovery) {
        _jobDetail = JobBuilder.newJob(inJobClass).withIdentity(inName, inGroup).requestRecovery(inRequestsRecovery)
            .storeDurably().build();
    }

    public JobDataMap getJobDataMap() {
        return _jobDetail.getJobDataMap();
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
}
