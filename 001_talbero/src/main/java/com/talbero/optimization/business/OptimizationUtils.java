package com.talbero.optimization.business;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.security.SecurableProblemType;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.quartz.triggers.TriggerHelper;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.extension.OptimizationExtensionTypes;
import com.talbero.security.authorization.IPrivilege;
import com.talbero.security.license.IActivatedLicense;
import com.talbero.security.portal.SecurityBeanUtils;

import java.util.Arrays;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.quartz.JobListener;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.springframework.security.ConfigAttributeDefinition;

/**
 * Utility methods for use with Quartz
 */
public class OptimizationUtils {

  /**
   * Same as the full overload with inRescheduleIfRecovery set to false.
   */
  public static QuartzJobDetail createQuartzJobDetailWithTrigger(String inJobName, @NotNull Class inJobClass,
            @Nullable Map<String, Object> inJobParams, @Nullable String inExecutionNodeName,
            @Nullable JobListener inJobListener, long inJobRepeatIntervalMs) {
    return createQuartzJobDetailWithTrigger(inJobName, inJobClass, false, inJobParams, inExecutionNodeName,
            inJobListener, inJobRepeatIntervalMs);
  }
    /**
     * Create a QuartzJobDetail with a trigger for the given job parameters. If no execution node name is specified,
     * the Quartz job WILL NOT be clustered.
     *
     * @param inJobName               name of the job for the job detail and trigger
     * @param inJobClass              java class of the job that should be executed
     * @param inRescheduleIfRecovery  True if the job should reschedule if cannot be recovered
     * @param inJobParams             job parameters to be set on the JobDataMap
     * @param inExecutionNodeName     name of the execution node to clustered on
     * @param inJobListener           job listener that will listen to the job, can be null
     * @param inJobRepeatIntervalMs   repeat interval for the job trigger
     * @return QuartzJobDetail for the job
     */
    public static QuartzJobDetail createQuartzJobDetailWithTrigger(String inJobName, @NotNull Class inJobClass, boolean inRescheduleIfRecovery,
                                                            @Nullable Map<String, Object> inJobParams, @Nullable String inExecutionNodeName,
                                                            @Nullable JobListener inJobListener, long inJobRepeatIntervalMs) {
      // Create the job detail
      QuartzJobDetail jobDetail = new QuartzJobDetail(inJobName, "DEFAULT", inJobClass, inRescheduleIfRecovery);
      //Set the job parameters
      setQuartzJobDetailParams(inJobParams, jobDetail);
      //Add the job listener to the job detail
      if (inJobListener != null) {
        jobDetail.addJobListener(inJobListener);
      }

      //Set the Execution Node so that the job will be clustered
      if (inExecutionNodeName != null) {
        jobDetail.setExecutionNode(inExecutionNodeName);
        jobDetail.setJobClustered(true);
      }

      // A positive interval passes -1, which is Quartz's repeat-indefinitely value. An interval of
      // 0 or below passes 0, so the trigger fires once.
      int repeatCount = SimpleTrigger.REPEAT_INDEFINITELY;
      if (inJobRepeatIntervalMs < 1) {
        // Without a positive repeat interval the job does not repeat
        repeatCount = 0;
      }

      // A solve that never times out (-1) ignores misfires (-1); any other waits for the next fire
      // time with the remaining repeat count (4).
      int misfireInstruction = inJobParams != null && Long.valueOf(ProblemClusterJobTimeCalculator.NO_EXPIRATION).equals(inJobParams.get("problemSolveTimeout"))
          ? Trigger.MISFIRE_INSTRUCTION_IGNORE_MISFIRE_POLICY : SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT;
      //Create the secondly trigger
      Trigger trigger = TriggerHelper.makeSecondlyTriggerInMillis(inJobName, "DEFAULT", inJobRepeatIntervalMs, repeatCount, misfireInstruction);
      // The job and its trigger share the same name and the "DEFAULT" group.
      jobDetail.setTrigger(trigger);
      return jobDetail;
    }

  /**
   * A null or empty map leaves the JobDataMap unchanged. Otherwise putAll overwrites any existing
   * entries with the same keys.
   */
  private static void setQuartzJobDetailParams(@Nullable Map<String, Object> inJobParams, QuartzJobDetail inQuartzJobDetail) {
    if (inJobParams != null && !inJobParams.isEmpty()) {
      // Add the job params if they exist
      inQuartzJobDetail.getJobDataMap().putAll(inJobParams);
    }
  }

  /**
   * A solution of a problem type the system provides is valid only when the effective licence of
   * the user's scope allows one of the problem type's privileges, as
   * OptimizationManager.filterAllowedProblemTypes decides; a user-defined problem type needs no
   * licence.
   */
  public static Boolean isValidProblemSolution(UserContext inUserContext, MessageCollector inMessageCollector,
                                               ProblemSolution inProblemSolution) {
    ProblemType problemType = inProblemSolution.getSolutionProblemType();
    if (!Boolean.TRUE.equals(problemType.getProbtypeSystemProvided())) {
      return true;
    }
    IActivatedLicense effectiveLicense = SecurityBeanUtils.getLicenseManager().getEffectiveLicense(inUserContext.getScopeCoordinate());
    ConfigAttributeDefinition privDef = SecurityBeanUtils.getSecuredObjectManager().getPrivileges(SecurableProblemType.valueOf(problemType.getProbtypeId()));
    if (privDef == null || privDef.getConfigAttributes() == null) {
      return false;
    }
    for (Object privilege : privDef.getConfigAttributes()) {
      if (effectiveLicense.allowsPrivilege((IPrivilege) privilege)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when the type id is one of the optimization extension types.
   */
  public static boolean isOptimizationExtensionType(String inExtensionTypeId) {
    return Arrays.stream(OptimizationExtensionTypes.values()).anyMatch(t -> t.getTypeId().equals(inExtensionTypeId));
  }
}
