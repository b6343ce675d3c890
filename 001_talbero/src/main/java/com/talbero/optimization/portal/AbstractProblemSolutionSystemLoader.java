/*
 * Seeds system-provided problem solutions and job configurations into persistence from definition
 * objects. saveOrUpdateProblemSolution asks the finder for the global-scope, system-seeded
 * solutions of the definition's problem type and picks one by description. It then either builds
 * and saves a new entity, or reconciles the stored one extension by extension and issues an update
 * only when something changed. saveJobConfigurationIfNotExist inserts a job configuration only
 * when none with the same id exists. Both helper beans are fetched from Roastery once in the
 * constructor and shared by every call, while subclasses decide which definitions to feed in and
 * in what order.
 */
package com.talbero.optimization.portal;

import com.talbero.extension.business.Extension;
import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.external.framework.util.ExtensionUtils;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.business.ProblemSolutionFinder;
import com.talbero.optimization.business.ProblemTypeUtils;
import com.talbero.optimization.business.api.IProblemSolutionFinder;
import com.talbero.optimization.business.api.IProblemTypeUtils;
import com.talbero.optimization.business.model.JobConfiguration;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.extension.OptimizationExtensionTypes;
import com.talbero.optimization.portal.api.IProblemSolutionSystemLoader;

import java.io.Serializable;
import java.util.List;

import org.apache.cxf.common.util.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractProblemSolutionSystemLoader implements IProblemSolutionSystemLoader {

    /**
     * The null field initializers run before this body, so the beans fetched here are the ones the
     * methods use. The casts mean a registered bean of another class makes construction fail with
     * ClassCastException.
     */
    public AbstractProblemSolutionSystemLoader() {
        _problemSolutionFinder = (ProblemSolutionFinder) Roastery.getBean("problemSolutionFinder");
        _problemTypeUtils = (ProblemTypeUtils) Roastery.getBean("problemTypeUtils");
    }

    /**
     * Reconciles one definition with the database at global scope only. A matching stored solution
     * that is not system-provided is left untouched and reported as a SEVERE message rather than
     * thrown. Any BizViolation from lookups or persistence is rethrown as
     * CANNOT_UPLOAD_DEFAULT_PS, built together with the original.
     */
    @SuppressWarnings("unchecked")
    public void saveOrUpdateProblemSolution(UserContext inUserContext, MessageCollector inOutMessageCollector,
                                            SystemProvidedProblemSolution inSysProvidedPrbSolution) throws BizViolation {
        try {
            LOGGER.info("Start to create/update problem solution for the problem type"
                    + inSysProvidedPrbSolution.getSolutionProblemTypeId() + " and for the scope" + ScopeCoordinates.GLOBAL_LEVEL.toString());
            // The scope is fixed to global, so a definition can never seed or match a site-level
            // solution.
            int scopeLevel = ScopeCoordinates.GLOBAL_LEVEL.intValue();
            //System-seeded Problem Solutions should not be planted for particular Sites
            List<ProblemSolution> currentProblemSolutions = getCurrentSystemSeededProblemSolutions(inUserContext,
                    inOutMessageCollector, inSysProvidedPrbSolution.getSolutionProblemTypeId(), scopeLevel);

            // Stays null when no stored solution has the same description, which selects the
            // insert branch below.
            ProblemSolution currentProblemSolution = null;

            //We search through existing out of box PSs for one that has matching description.  Uniqueness over problem type
            //is not enough, because multiple PSs (and often Job Configurations) may be deployed for
            //the same problem type.
            for (ProblemSolution solution : currentProblemSolutions) {
                // equals is called on the incoming description, so the definition must carry a
                // non-null description by this point.
                if (inSysProvidedPrbSolution.getSolutionDescription().equals(solution.getSolutionDescription())) {
                    currentProblemSolution = solution;
                    // The first match wins; any further stored solutions with the same description
                    // are ignored.
                    break;
                }
            }
            if (currentProblemSolution == null) {
                //create entity and save it
                LOGGER.info("Problem solution does not exists, therefore it is going to be added to database.");
                currentProblemSolution = new ProblemSolution();
                //set problem type
                ProblemType problemType = _problemTypeUtils.findProblemType(inSysProvidedPrbSolution.getSolutionProblemTypeId());
                currentProblemSolution.setSolutionProblemType(problemType);
                //search for data provider
                IExtension extension = ExtensionUtils.findExtension(inUserContext,
                        OptimizationExtensionTypes.OPT_DATA_PROVIDER,
                        inSysProvidedPrbSolution.getSolutionDataProviderName());
                // The lookup result is attached only when it is an Extension entity. Any other
                // result, including null, leaves the slot unset, and the save still goes ahead.
                if (extension instanceof Extension) {
                    currentProblemSolution.setSolutionDataProvider((Extension) extension);
                }
                // search for solve strategy
                extension = ExtensionUtils.findExtension(inUserContext,
                        OptimizationExtensionTypes.OPT_SOLVE_STRATEGY,
                        inSysProvidedPrbSolution.getSolutionStrategyName());
                if (extension instanceof Extension) {
                    currentProblemSolution.setSolutionSolveStrategy((Extension) extension);
                }

                // search for configuration gen if any
                String configurationProvider = inSysProvidedPrbSolution.getSolutionConfigurationProviderName();
                // The configuration provider is optional: a null or empty name skips the lookup
                // and leaves the slot unset.
                if (configurationProvider != null && !configurationProvider.isEmpty()) {
                    extension = ExtensionUtils.findExtension(inUserContext,
                            OptimizationExtensionTypes.OPT_CONFIGURATION_PROVIDER,
                            inSysProvidedPrbSolution.getSolutionConfigurationProviderName());
                    if (extension instanceof Extension) {
                        currentProblemSolution.setSolutionConfiguration((Extension) extension);
                    }
                }
                // search for status handler if any
                String solveStatusHandler = inSysProvidedPrbSolution.getSolutionSolveStatusHandlerName();
                // The status handler follows the same optional rule as the configuration provider.
                if (solveStatusHandler != null && !StringUtils.isEmpty(solveStatusHandler)) {
                    IExtension solveStatusHandlerExtension = ExtensionUtils.findExtension(inUserContext,
                            OptimizationExtensionTypes.OPT_SOLVE_STATUS_HANDLER,
                            inSysProvidedPrbSolution.getSolutionSolveStatusHandlerName());
                    if (solveStatusHandlerExtension instanceof Extension) {
                        currentProblemSolution.setSolutionStatusHandler((Extension) solveStatusHandlerExtension);
                    }

                }
                currentProblemSolution.setSolutionDescription(inSysProvidedPrbSolution.getSolutionDescription());

                // New seeds are always active, system-provided and global. The system-provided
                // flag is what the update branch checks on a later run to decide whether it may
                // overwrite the record.
                currentProblemSolution.setSolutionIsActive(Boolean.TRUE);
                currentProblemSolution.setSolutionSystemProvided(Boolean.TRUE);
                currentProblemSolution.setSolutionScopeLevel(ScopeCoordinates.GLOBAL_LEVEL);
                HibernateApi.getInstance().save(currentProblemSolution);
            } else {
                //Two possible scenarios:  Non-sys problem solution already exists, or sys-prov problem is already in DB.
                if (!currentProblemSolution.getSolutionSystemProvided()) {
                    // The conflict is reported with the problem type id, and the method returns
                    // without saving or throwing, so the caller only sees it through the
                    // collector.
                    inOutMessageCollector.appendMessage(MessageLevel.SEVERE, OptimizationPropertyKeys.ERROR_NON_SYS_PROBLEM_ALREADY_EXISTS, null,
                            new Object[]{inSysProvidedPrbSolution.getSolutionProblemTypeId()});
                    return;
                }
                // Set by any of the reconciliation steps below, and read once at the end so that
                // at most one update is issued.
                boolean updateNeeded = false;
                String problemTypeId = inSysProvidedPrbSolution.getSolutionProblemTypeId();
                Extension extensionEntity = currentProblemSolution.getSolutionSolveStrategy();
                String extensionName = extensionEntity != null ? extensionEntity.getExtensionName() : null;
                // Example: a stored strategy named A and an incoming name B, or no stored strategy
                // at all, triggers a lookup of B. The flag is set even when that lookup yields no
                // Extension; in that case the old strategy stays and an update is still issued.
                if (extensionName == null || !extensionName.equals(inSysProvidedPrbSolution.getSolutionStrategyName())) {
                    IExtension extension = ExtensionUtils.findExtension(inUserContext,
                            OptimizationExtensionTypes.OPT_SOLVE_STRATEGY,
                            inSysProvidedPrbSolution.getSolutionStrategyName());
                    if (extension instanceof Extension) {
                        currentProblemSolution.setSolutionSolveStrategy((Extension) extension);
                    }
                    updateNeeded = true;
                    LOGGER.info(problemTypeId + " solve strategy will be updated to the new version.");
                }
                extensionEntity = currentProblemSolution.getSolutionDataProvider();
                extensionName = extensionEntity != null ? extensionEntity.getExtensionName() : null;
                // Same rule as the strategy: a missing or differently named stored data provider
                // forces a lookup and an update.
                if (extensionName == null || !extensionName.equals(inSysProvidedPrbSolution.getSolutionDataProviderName())) {
                    IExtension extension = ExtensionUtils.findExtension(inUserContext,
                            OptimizationExtensionTypes.OPT_DATA_PROVIDER,
                            inSysProvidedPrbSolution.getSolutionDataProviderName());
                    if (extension instanceof Extension) {
                        currentProblemSolution.setSolutionDataProvider((Extension) extension);
                    }
                    updateNeeded = true;
                    LOGGER.info(problemTypeId + " data provider will be updated to the new version.");
                }
                extensionEntity = currentProblemSolution.getSolutionConfiguration();
                extensionName = extensionEntity != null ? extensionEntity.getExtensionName() : null;
                String newSolutionConfigurationName = inSysProvidedPrbSolution.getSolutionConfigurationProviderName();
                // A null incoming name clears a stored configuration provider. Unlike the creation
                // path, an empty name is not treated as absent here: it differs from the stored
                // name and triggers a lookup.
                if (newSolutionConfigurationName == null) {
                    if (extensionEntity != null) {
                        currentProblemSolution.setSolutionConfiguration(null);
                        updateNeeded = true;
                        LOGGER.info(problemTypeId + " configuration provider will be updated to the new version.");
                    }
                } else if (!newSolutionConfigurationName.equals(extensionName)) {
                    IExtension extension = ExtensionUtils.findExtension(inUserContext,
                            OptimizationExtensionTypes.OPT_CONFIGURATION_PROVIDER,
                            newSolutionConfigurationName);
                    if (extension instanceof Extension) {
                        currentProblemSolution.setSolutionConfiguration((Extension) extension);
                    }
                    updateNeeded = true;
                    LOGGER.info(problemTypeId + " configuration provider will be updated to the new version.");
                }
                Extension statusHandlerEntity = currentProblemSolution.getSolutionStatusHandler();
                String statusHandlerExtensionName = statusHandlerEntity != null ? statusHandlerEntity.getExtensionName() : null;
                String newSolutionStatusHandlerName = inSysProvidedPrbSolution.getSolutionSolveStatusHandlerName();
                if (newSolutionStatusHandlerName == null) {
                    if (statusHandlerEntity != null) {
                        currentProblemSolution.setSolutionStatusHandler(null);
                        updateNeeded = true;
                        LOGGER.info(problemTypeId + " solve status handler will be updated to the new version.");
                    }
                } else if (!newSolutionStatusHandlerName.equals(statusHandlerExtensionName)) {
                    // Unlike the strategy and data provider steps, the flag is set only when the
                    // lookup returns an Extension. A failed lookup therefore leaves the old
                    // handler in place and adds nothing to the update.
                    IExtension statusHandlerExtension = ExtensionUtils.findExtension(inUserContext,
                            OptimizationExtensionTypes.OPT_SOLVE_STATUS_HANDLER,
                            newSolutionStatusHandlerName);
                    if (statusHandlerExtension instanceof Extension) {
                        currentProblemSolution.setSolutionStatusHandler((Extension) statusHandlerExtension);
                        updateNeeded = true;
                        LOGGER.info(problemTypeId + " solve status handler will be updated to the new version.");
                    }
                }

                Boolean currentIsActive = currentProblemSolution.getSolutionIsActive();
                // Any value other than TRUE, including null, reactivates the stored solution.
                if (!Boolean.TRUE.equals(currentIsActive)) {
                    currentProblemSolution.setSolutionIsActive(true);
                    updateNeeded = true;
                    LOGGER.info(problemTypeId + " will be activated.");
                }

                String currentDescription = currentProblemSolution.getSolutionDescription();
                String newDescription = inSysProvidedPrbSolution.getSolutionDescription();
                // The one-sided null cases are handled first so that equals below is never called
                // on a null current description.
                if (((currentDescription != null) && (newDescription == null)) || ((currentDescription == null) && (newDescription != null))) {
                    currentProblemSolution.setSolutionDescription(newDescription);
                    updateNeeded = true;
                } else if ((currentDescription != null) && (!currentDescription.equals(newDescription))) {
                    currentProblemSolution.setSolutionDescription(newDescription);
                    updateNeeded = true;
                }

                // Nothing is written when every step found the stored values matching the
                // definition.
                if (updateNeeded) {
                    //update the record if changes found
                    LOGGER.info("Problem Solution already in the database and it will be updated.");
                    HibernateApi.getInstance().update(currentProblemSolution);
                }
                LOGGER.info("Problem exists, details are the same. No update.");
            }
        } catch (BizViolation inBizViolation) {
            throw BizViolation.create(OptimizationPropertyKeys.CANNOT_UPLOAD_DEFAULT_PS, inBizViolation);
        }
    }

    /**
     * Insert-only: an existing job configuration with the same id is never modified, so later
     * changes to a definition's cores, memory, repeat or timeout values do not reach the database.
     */
    public void saveJobConfigurationIfNotExist(UserContext inUserContext, MessageCollector inOutMessageCollector,
                                               SystemProvidedJobConfiguration inSysProvidedJobConfiguration) throws BizViolation {
        String jobConfigurationId = inSysProvidedJobConfiguration.getJobConfigurationId();
        DomainQuery dq = QueryUtils.createDomainQuery("JobConfiguration")
                .addDqPredicate(PredicateFactory.eq(OptimizationField.JOBCONFIG_ID, jobConfigurationId));
        // The id query expects at most one row, which makes the configuration id the identity used
        // by this check.
        JobConfiguration jobConfiguration = (JobConfiguration) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        if (jobConfiguration == null) {
            jobConfiguration = new JobConfiguration();
            jobConfiguration.setJobconfigId(jobConfigurationId);
            jobConfiguration.setJobconfigMinCores(inSysProvidedJobConfiguration.getMinimumCores());
            jobConfiguration.setJobconfigMinMemory(inSysProvidedJobConfiguration.getMinimumMemory());
            jobConfiguration.setJobconfigRepeatCount(inSysProvidedJobConfiguration.getRepeatingCount());
            jobConfiguration.setJobconfigRepeatInterval(inSysProvidedJobConfiguration.getRepeatInterval());
            jobConfiguration.setJobconfigTimeout(inSysProvidedJobConfiguration.getTimeout());
            jobConfiguration.setJobconfigDescription(inSysProvidedJobConfiguration.getDescription());
            HibernateApi.getInstance().save(jobConfiguration);
        }
    }


    /**
     * Given a particular problem solution details, will return the existing out of the box problem solutions
     * (if any) for the problem type and scope level.
     *
     * @param inUserContext
     * @param inMessageCollector
     * @param inProblemSolutionProblemTypeId
     * @param inProblemSolutionScopeLevel
     */
    @Nullable
    protected List<ProblemSolution> getCurrentSystemSeededProblemSolutions(UserContext inUserContext,
                                                                             MessageCollector inMessageCollector,
                                                                             String inProblemSolutionProblemTypeId,
                                                                             int inProblemSolutionScopeLevel) {

        // A null problem type id skips the gkey lookup, and a null gkey is passed on to the
        // finder.
        Serializable problemTypeGkey = null;
        if (inProblemSolutionProblemTypeId != null) {
            problemTypeGkey = _problemSolutionFinder.findProblemTypeGkey(inProblemSolutionProblemTypeId);
        }

        return _problemSolutionFinder.findSystemSeededProblemSolutions(inUserContext,
                inMessageCollector, problemTypeGkey, inProblemSolutionScopeLevel);
    }

    /**
     * Assigned in the constructor and used by the save and lookup methods.
     */
    private IProblemSolutionFinder _problemSolutionFinder = null;
    private IProblemTypeUtils _problemTypeUtils = null;
    /**
     * Package-visible logger. The subclass declares its own private LOGGER, which hides this one
     * inside the subclass.
     */
    final static Logger LOGGER = Logger.getLogger(AbstractProblemSolutionSystemLoader.class);
}
