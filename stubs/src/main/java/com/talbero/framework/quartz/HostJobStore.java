/*
 * Part of the stand-in for the host framework's job scheduler (QuartzHelper; the host can't be had,
 * see README): Quartz 2's in-memory job store, except that, as in the host's persisted store, a run
 * writes its job data back only when it changed them. A run that ends after its job was deleted and
 * a new one scheduled under the same name so leaves the new job's data as they were scheduled.
 */
package com.talbero.framework.quartz;

import java.util.List;

import org.quartz.JobDetail;
import org.quartz.Trigger.CompletedExecutionInstruction;
import org.quartz.simpl.RAMJobStore;
import org.quartz.spi.OperableTrigger;
import org.quartz.spi.TriggerFiredResult;

public class HostJobStore extends RAMJobStore {

    @Override
    public List<TriggerFiredResult> triggersFired(List<OperableTrigger> inTriggers) {
        List<TriggerFiredResult> results = super.triggersFired(inTriggers);
        for (TriggerFiredResult result : results) {
            if (result.getTriggerFiredBundle() != null) {
                // each run has its own copy of the job; it starts unchanged
                result.getTriggerFiredBundle().getJobDetail().getJobDataMap().clearDirtyFlag();
            }
        }
        return results;
    }

    @Override
    public void triggeredJobComplete(OperableTrigger inTrigger, JobDetail inJobDetail, CompletedExecutionInstruction inInstruction) {
        synchronized (lock) {
            JobDetail stored = inJobDetail.getJobDataMap().isDirty() ? null : retrieveJob(inJobDetail.getKey());
            super.triggeredJobComplete(inTrigger, stored == null ? inJobDetail : stored, inInstruction);
        }
    }
}
