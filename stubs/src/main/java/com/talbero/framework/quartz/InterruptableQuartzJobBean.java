/*
 * Stand-in for the host framework's InterruptableQuartzJobBean (the host can't be had; see
 * README): a Quartz 2 job whose work is executeInternal; an interrupt of an interruptable job is
 * recorded for its run (QuartzHelper.isInterrupted of the run's job detail) until the run ends; an
 * interrupt after the run has ended marks nothing.
 */
package com.talbero.framework.quartz;

import org.quartz.InterruptableJob;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;

public abstract class InterruptableQuartzJobBean implements InterruptableJob {

    /** The running run's job detail; null before and after the run. */
    private JobDetail _jobDetail;

    @Override
    public void execute(JobExecutionContext inContext) throws JobExecutionException {
        synchronized (this) {
            _jobDetail = inContext == null ? null : inContext.getJobDetail();
        }
        try {
            executeInternal(inContext);
        } finally {
            synchronized (this) {
                if (_jobDetail != null) {
                    QuartzHelper.setInterrupted(_jobDetail, false);
                }
                _jobDetail = null;
            }
        }
    }

    protected abstract void executeInternal(JobExecutionContext inContext) throws JobExecutionException;

    public abstract boolean isInterruptable();

    @Override
    public synchronized void interrupt() throws UnableToInterruptJobException {
        if (!isInterruptable()) {
            throw new UnableToInterruptJobException("job " + (_jobDetail == null ? null : _jobDetail.getKey()) + " can't be interrupted");
        }
        if (_jobDetail != null) {
            QuartzHelper.setInterrupted(_jobDetail, true);
        }
    }
}
