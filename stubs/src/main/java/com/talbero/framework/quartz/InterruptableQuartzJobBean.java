/*
 * Stand-in for the host framework's InterruptableQuartzJobBean (the host can't be had; see
 * README): a Quartz 2 job whose work is executeInternal; an interrupt of an interruptable job is
 * recorded for QuartzHelper.isInterrupted until the run ends.
 */
package com.talbero.framework.quartz;

import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.UnableToInterruptJobException;

public abstract class InterruptableQuartzJobBean implements InterruptableJob {

    private volatile JobKey _jobKey;

    @Override
    public void execute(JobExecutionContext inContext) throws JobExecutionException {
        _jobKey = inContext == null || inContext.getJobDetail() == null ? null : inContext.getJobDetail().getKey();
        try {
            executeInternal(inContext);
        } finally {
            if (_jobKey != null) {
                QuartzHelper.setInterrupted(_jobKey, false);
            }
        }
    }

    protected abstract void executeInternal(JobExecutionContext inContext) throws JobExecutionException;

    public abstract boolean isInterruptable();

    @Override
    public void interrupt() throws UnableToInterruptJobException {
        if (!isInterruptable()) {
            throw new UnableToInterruptJobException("job " + _jobKey + " can't be interrupted");
        }
        if (_jobKey != null) {
            QuartzHelper.setInterrupted(_jobKey, true);
        }
    }
}
