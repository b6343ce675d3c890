/*
 * Stand-in for the host framework's TriggerHelper (the host can't be had; see README): builds
 * Quartz 2 triggers.
 */
package com.talbero.framework.quartz.triggers;

import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.triggers.SimpleTriggerImpl;

public final class TriggerHelper {

    private TriggerHelper() {
    }

    /**
     * A trigger that fires now and then every interval, repeatCount more times (-1: for ever),
     * with the given misfire instruction.
     */
    public static Trigger makeSecondlyTriggerInMillis(String inName, String inGroup, long inIntervalMillis,
                                                      int inRepeatCount, int inMisfireInstruction) {
        SimpleTriggerImpl trigger = (SimpleTriggerImpl) TriggerBuilder.newTrigger().withIdentity(inName, inGroup).startNow()
            .withSchedule(SimpleScheduleBuilder.simpleSchedule()).build();
        trigger.setRepeatInterval(Math.max(0L, inIntervalMillis));
        trigger.setRepeatCount(inRepeatCount);
        trigger.setMisfireInstruction(inMisfireInstruction);
        return trigger;
    }
}
