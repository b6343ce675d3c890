/*
 * Drives system seeding from Spring. Each loader method finds every bean of a definition type in
 * the portal bean factory and its ancestors and hands each bean to the inherited save logic
 * through a private wrapper. The wrappers catch BizViolation and record it in the shared message
 * collector, so one bad definition does not stop the rest. The collector's error state is read
 * before each step, so only newly appearing errors are logged or escalated.
 */
package com.talbero.optimization.portal;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.util.BeanFactoryUtil;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.optimization.OptimizationPropertyKeys;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * DelegateDescription: System Provided ProblemSolutions loader
 */
public class DefaultProblemSolutionSystemLoader extends AbstractProblemSolutionSystemLoader {



    /**
     * Beans are processed in the order the bean factory returns their names, and every bean is
     * attempted even after earlier ones fail.
     */
    @Override
    public void loadAllSystemProvidedProblemSolutions(@NotNull UserContext inUserContext,
                                                      @NotNull MessageCollector inMessageCollector) {
        // Get all beans from Spring Context of type SystemProvidedProblemSolution
        @SuppressWarnings("ConstantConditions")
        String[] beanNames = BeanFactoryUtil.beanNamesIncludingAncestors(PortalApplicationContext.getBeanFactory(), SystemProvidedProblemSolution.class);
        Collection<String> solutionDescriptions = new ArrayList<String>();
        for (String bean : beanNames) {
            SystemProvidedProblemSolution definition = (SystemProvidedProblemSolution) PortalApplicationContext.getBean(bean);
            //We should always have (and require) a unique solution description for each problem solution within
            //a given problem type.  If this is null, give it a descriptive default value.
            if (null == definition.getSolutionDescription()) {
                definition.setSolutionDescription(DEFAULT_SOLUTION_DESCRIPTION + definition.getSolutionProblemTypeId());
            }
            solutionDescriptions.add(definition.getSolutionDescription());
            LOGGER.info("Loading system provided Problem Solver for bean " + bean + "...");
            // The log below fires only when this bean turns an error-free collector into an
            // erroring one. Once any earlier bean has left an error, later failures are still
            // recorded by the wrapper but not logged here.
            boolean hadError = inMessageCollector.hasError();
            updateProblemSolution(inUserContext, inMessageCollector, definition);
            if (!hadError && inMessageCollector.hasError()) {
                LOGGER.error("Loading system provided Problems for bean " + bean + " generated errors.");
            }
        }
    }

    /**
     * Mirrors the problem solution loader for job configurations, which are only ever inserted,
     * never updated.
     */
    @Override
    public void loadAllSystemProvidedJobConfigurations(UserContext inUserContext, MessageCollector inMessageCollector) {
        // Get all beans from Spring Context of type SystemProvidedJobConfiguration
        @SuppressWarnings("ConstantConditions")
        String[] beanNames = BeanFactoryUtil.beanNamesIncludingAncestors(PortalApplicationContext.getBeanFactory(), SystemProvidedJobConfiguration.class);
        for (String bean : beanNames) {
            SystemProvidedJobConfiguration definition = (SystemProvidedJobConfiguration) PortalApplicationContext.getBean(bean);
            LOGGER.info("Loading system provided Problem Solver for bean " + bean + "...");
            boolean hadError = inMessageCollector.hasError();
            loadJobConfiguration(inUserContext, inMessageCollector, definition);
            if (!hadError && inMessageCollector.hasError()) {
                LOGGER.error("Loading system provided Problems for bean " + bean + " generated errors.");
            }
        }
    }

    /**
     * Converts a thrown BizViolation into collector messages, so the caller's loop continues with
     * the next bean.
     */
    private void updateProblemSolution(UserContext inUserContext,
                                         MessageCollector inOutMessageCollector,
                                         SystemProvidedProblemSolution inDefinition) {

        LOGGER.info("Loading and/or updating system provided Problem [" + inDefinition.getSolutionProblemTypeId() + "]");
        boolean hadError = inOutMessageCollector.hasError();
        boolean failed = false;
        //If there's a biz exception we'd like to catch, do it here so we can continue with the next bean.
        try {
            saveOrUpdateProblemSolution(inUserContext, inOutMessageCollector, inDefinition);
        } catch (BizViolation inBizViolation) {
            failed = true;
            // The whole definition object is passed as the message argument, not just its problem
            // type id.
            inOutMessageCollector.appendMessage(MessageLevel.SEVERE, OptimizationPropertyKeys.CANNOT_CREATE_UPDATE_PS_AS_IT_EXIST, null, new Object[]{inDefinition});
        }

        LOGGER.info("Finished loading and/or updating system provided Problem [" + inDefinition.getSolutionProblemTypeId() + "]");
        // && binds tighter than ||, so the summary SEVERE is added when the call threw or when the
        // collector newly reports an error, for example after the save logic appended a conflict
        // message.
        if (failed || !hadError && inOutMessageCollector.hasError()) {
            inOutMessageCollector.appendMessage(MessageLevel.SEVERE, OptimizationPropertyKeys.ERROR_PROBLEM_LOAD_FAILED, null, new Object[]{inDefinition.getSolutionProblemTypeId()});
        }
    }

    /**
     * Same error-to-message conversion as updateProblemSolution, applied to job configurations.
     */
    private void loadJobConfiguration(UserContext inUserContext,
                                      MessageCollector inOutMessageCollector,
                                      SystemProvidedJobConfiguration inDefinition) {

        LOGGER.info("Loading and/or updating system provided Job Configuration [" + inDefinition.getJobConfigurationId() + "]");
        boolean hadError = inOutMessageCollector.hasError();
        boolean failed = false;
        //If there's a biz exception we'd like to catch, do it here so we can continue with the next bean.
        try {
            saveJobConfigurationIfNotExist(inUserContext, inOutMessageCollector, inDefinition);
        } catch (BizViolation inBizViolation) {
            failed = true;
            // Job configuration failures reuse the problem solution message keys, with the
            // definition object as the argument.
            inOutMessageCollector.appendMessage(MessageLevel.SEVERE, OptimizationPropertyKeys.CANNOT_CREATE_UPDATE_PS_AS_IT_EXIST, null, new Object[]{inDefinition});
        }

        LOGGER.info("Finished loading and/or updating system provided Job Configuration [" + inDefinition.getJobConfigurationId() + "]");
        if (failed || !hadError && inOutMessageCollector.hasError()) {
            inOutMessageCollector.appendMessage(MessageLevel.SEVERE, OptimizationPropertyKeys.ERROR_PROBLEM_LOAD_FAILED, null, new Object[]{inDefinition.getJobConfigurationId()});
        }
    }



    private final static Logger LOGGER = Logger.getLogger(DefaultProblemSolutionSystemLoader.class);

    /**
     * Prefix for the default description; the problem type id is appended to it.
     */
    private final static String DEFAULT_SOLUTION_DESCRIPTION = "System-seeded solution for ";

}
