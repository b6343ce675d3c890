/*
 * Unit tests that build a Quartz job detail through
 * OptimizationUtils.createQuartzJobDetailWithTrigger and check the misfire instruction on the
 * trigger it carries. Each test passes the same arguments except the job parameter map, so the
 * outcome depends only on whether that map and its problemSolveTimeout entry are present and what
 * value the entry holds. Of the inputs tried, only a timeout of -1 leads to an instruction other
 * than 4.
 */
package com.talbero.optimization.util;

import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.optimization.business.OptimizationUtils;
import com.talbero.optimization.business.ProblemClusterJob;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;

/**
 *  The test suit for the OptimizationUtils util class.
 *
 */
public class OptimizationUtilsUnitSaTestSuite {

    /**
     * Baseline case: an empty map with no problemSolveTimeout key at all.
     */
    @Test
    public void verifyMisfirePolicy() {
        Map<String, Object> jobParams = new HashMap<String, Object>();
        // TimeUnit.SECONDS.toMillis(30) passes 30000 milliseconds, and the other arguments are the
        // same in every test.
        QuartzJobDetail jobDetail = OptimizationUtils.createQuartzJobDetailWithTrigger("Optimization Problem",
                ProblemClusterJob.class, true, jobParams, "Test Job Group Name", null,
                TimeUnit.SECONDS.toMillis(30));

        // Both non-null checks come first, so a missing trigger fails with a clear message instead
        // of a NullPointerException inside the equality check.
        Assert.assertNotNull("Expecting a non null job detail ", jobDetail);
        Assert.assertNotNull("Expecting the job detail to contain the trigger ", jobDetail.getTrigger());
        Assert.assertEquals("Expecting the misfire policy to be ",
                4L,
                jobDetail.getTrigger().getMisfireInstruction());
    }

    /**
     * A key that is present but mapped to null must behave like an absent key.
     */
    @Test
    public void verifyMisfirePolicyWithNullTimeout() {
        Map<String, Object> jobParams = new HashMap<String, Object>();
        // HashMap accepts null values, so containsKey is true here while get returns null.
        jobParams.put("problemSolveTimeout", null);
        QuartzJobDetail jobDetail = OptimizationUtils.createQuartzJobDetailWithTrigger("Optimization Problem",
                ProblemClusterJob.class, true, jobParams, "Test Job Group Name", null,
                TimeUnit.SECONDS.toMillis(30));

        Assert.assertNotNull("Expecting a non null job detail ", jobDetail);
        Assert.assertNotNull("Expecting the job detail to contain the trigger ", jobDetail.getTrigger());
        Assert.assertEquals("Expecting the misfire policy to be ",
                4L,
                jobDetail.getTrigger().getMisfireInstruction());
    }

    /**
     * A null map, not just an empty one, must still produce a job detail without throwing and keep
     * the default instruction.
     */
    @Test
    public void verifyMisfirePolicyWithNullJobParams() {
        QuartzJobDetail jobDetail = OptimizationUtils.createQuartzJobDetailWithTrigger("Optimization Problem",
                ProblemClusterJob.class, true, null, "Test Job Group Name", null,
                TimeUnit.SECONDS.toMillis(30));

        Assert.assertNotNull("Expecting a non null job detail ", jobDetail);
        Assert.assertNotNull("Expecting the job detail to contain the trigger ", jobDetail.getTrigger());
        Assert.assertEquals("Expecting the misfire policy to be ",
                4L,
                jobDetail.getTrigger().getMisfireInstruction());
    }

    /**
     * Only case expecting -1 instead of 4, so the value -1 selects a different misfire
     * instruction.
     */
    @Test
    public void verifyMisfirePolicyWithNegtive1Timeout() {
        Map<String, Object> jobParams = new HashMap<String, Object>();
        jobParams.put("problemSolveTimeout", -1L);
        QuartzJobDetail jobDetail = OptimizationUtils.createQuartzJobDetailWithTrigger("Optimization Problem",
                ProblemClusterJob.class, true, jobParams, "Test Job Group Name", null,
                TimeUnit.SECONDS.toMillis(30));

        Assert.assertNotNull("Expecting a non null job detail ", jobDetail);
        Assert.assertNotNull("Expecting the job detail to contain the trigger ", jobDetail.getTrigger());
        Assert.assertEquals("Expecting the misfire policy to be ",
                -1L,
                jobDetail.getTrigger().getMisfireInstruction());
    }

    /**
     * A positive timeout still yields 4, which shows the result does not change merely because a
     * non-null timeout is present.
     */
    @Test
    public void verifyMisfirePolicyWithPositiveTimeout() {
        Map<String, Object> jobParams = new HashMap<String, Object>();
        jobParams.put("problemSolveTimeout", 1L);
        QuartzJobDetail jobDetail = OptimizationUtils.createQuartzJobDetailWithTrigger("Optimization Problem",
                ProblemClusterJob.class, true, jobParams, "Test Job Group Name", null,
                TimeUnit.SECONDS.toMillis(30));

        Assert.assertNotNull("Expecting a non null job detail ", jobDetail);
        Assert.assertNotNull("Expecting the job detail to contain the trigger ", jobDetail.getTrigger());
        Assert.assertEquals("Expecting the misfire policy to be ",
                4L,
                jobDetail.getTrigger().getMisfireInstruction());
    }
}
