/*
 * Seeds the database with the problem solutions and job configurations declared as system-provided
 * beans in the application context. For each problem solution bean, the global-scope system-seeded
 * solution with that id is looked up. It is created if absent; otherwise its four extensions,
 * active flag and description are compared with the bean and written back only if something
 * differs. Each job configuration bean is saved only when no job configuration with its id exists,
 * so existing job configurations are never changed. Failures are reported to the caller's
 * MessageCollector and logged, and the loop moves on to the next bean.
 */
package com.talbero.optimization.business;

import com.talbero.extension.business.Extension;
import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.extension.type.IExtensionTypeId;
import com.talbero.external.framework.util.ExtensionUtils;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BeanFactoryUtil;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.business.api.IProblemSolutionFinder;
import com.talbero.optimization.business.api.IProblemTypeUtils;
import com.talbero.optimization.business.model.JobConfiguration;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.extension.OptimizationExtensionTypes;
import com.talbero.optimization.portal.SystemProvidedJobConfiguration;
import com.talbero.optimization.portal.SystemProvidedProblemSolution;
import com.talbero.optimization.portal.api.IProblemSolutionSystemLoader;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * Default implementation of problem solution system loader.
 * </p>
 *
 * @see ProblemSolution
 */
public class DefaultProblemSolutionSystemLoader implements IProblemSolutionSystemLoader
{

    /**
     * Constructor
     */
    public DefaultProblemSolutionSystemLoader()
    {
        // Both collaborators are fetched from Roastery by bean name. The casts are to the concrete
        // classes, so another implementation registered under these names fails here with a
        // ClassCastException.
        _problemSolutionFinder = (ProblemSolutionFinder) Roastery.getBean( "problemSolutionFinder" );
        _problemTypeUtils = (ProblemTypeUtils) Roastery.getBean( "problemTypeUtils" );
    }

    /**
     * @see IProblemSolutionSystemLoader#loadAllSystemProvidedProblemSolutions(UserContext, MessageCollector)
     */
    @Override
    public void loadAllSystemProvidedProblemSolutions( @NotNull UserContext inUserContext, @NotNull MessageCollector inMessageCollector )
    {
        // Get all beans defined for problem solutions
        String[] beanNames = BeanFactoryUtil.beanNamesIncludingAncestors( PortalApplicationContext.getBeanFactory(), SystemProvidedProblemSolution.class );
        // Each bean is handled on its own; a failure in one does not stop the loop.
        for ( String bean : beanNames )
        {
            SystemProvidedProblemSolution definition = (SystemProvidedProblemSolution) PortalApplicationContext.getBean( bean );
            LOGGER.info( "Loading system provided Problem Solver for bean " + bean + "..." );

            createOrUpdateSystemProblemSolution( inUserContext, inMessageCollector, definition );

            // The flag is reset at the start of createOrUpdateSystemProblemSolution, so here it
            // reflects only the bean just processed.
            if ( _problemSolutionLoadFailed )
            {
                LOGGER.error( "Loading system provided Problems for bean " + bean + " generated errors." );
            }
        }
    }

    /**
     * @see IProblemSolutionSystemLoader#loadAllSystemProvidedJobConfigurations(UserContext, MessageCollector)
     */
    @Override
    public void loadAllSystemProvidedJobConfigurations( UserContext inUserContext, MessageCollector inMessageCollector )
    {
        // Get all beans defined for job configurations
        String[] beanNames = BeanFactoryUtil.beanNamesIncludingAncestors( PortalApplicationContext.getBeanFactory(), SystemProvidedJobConfiguration.class );
        // Job configurations have no update path: beans whose id is already stored are left
        // untouched.
        for ( String bean : beanNames )
        {
            SystemProvidedJobConfiguration definition = (SystemProvidedJobConfiguration) PortalApplicationContext.getBean( bean );
            LOGGER.info( "Loading system provided Problem Solver for bean " + bean + "..." );

            // The collector may already hold errors from earlier beans or callers. Taking a
            // snapshot first means the log line below fires only when this bean adds the first
            // error, not on every later bean.
            boolean hadError = inMessageCollector.hasError();
            createJobConfigurationIfNoneExists( inUserContext, inMessageCollector, definition );


            // After an earlier error hadError is true for the rest of the loop, so later failures
            // still reach the collector but are not logged here.
            if ( !hadError && inMessageCollector.hasError() )
            {
                LOGGER.error( "Loading system provided Problems for bean " + bean + " generated errors." );
            }
        }
    }

    /**
     * Creates problem solution if it does not exist, updates if appropriate
     *
     * @param inUserContext           The user requesting this task.
     * @param inSysProbSolutionBean   System provided problem solution info
     * @param inOutMessageCollector   Message collector to log message
     */
    private void createOrUpdateSystemProblemSolution( @NotNull UserContext inUserContext,
                                                      MessageCollector inOutMessageCollector,
                                                      @NotNull SystemProvidedProblemSolution inSysProbSolutionBean )
    {
        // Instance state shared with the caller loop: cleared on entry and set only in the
        // BizViolation handler below.
        _problemSolutionLoadFailed = false;
        try
        {
            LOGGER.info( "Start to create/update problem solution for the problem type" +
                         inSysProbSolutionBean.getSolutionProblemTypeId() + " and for the scope" + ScopeCoordinates.GLOBAL_LEVEL.toString() );
            // Lookup for problem solution whether it exists
            ProblemSolution currentProblemSolution = _problemSolutionFinder.findSystemSeededProblemSolution(
                    inUserContext, inOutMessageCollector, inSysProbSolutionBean.getSolutionId(), ScopeCoordinates.GLOBAL_LEVEL.intValue());

            // Null means no system-seeded solution with this id exists at global scope yet.
            if ( currentProblemSolution == null )
            {
                LOGGER.info( "Problem solution does not exists, therefore it is going to be added to database." );
                // Bean does not exist and this is the first run. Create system bean
                final HibernateApi hibernateApi = HibernateApi.getInstance();
                // Building the entity can throw BizViolation from the problem type or extension
                // lookups. In that case nothing is saved and the handler below records the
                // failure.
                ProblemSolution newSolution = createSystemProblemSolution( inUserContext, inSysProbSolutionBean );
                hibernateApi.save( newSolution );
            }
            else
            {
                // Each check below both changes the loaded entity and marks it dirty. All checks
                // always run, so one update carries every difference.
                boolean updateNeeded = false;
                String problemTypeId = inSysProbSolutionBean.getSolutionProblemTypeId();
                // The four extension kinds checked are solve strategy, data provider,
                // configuration provider and result handler. Each is compared by extension name
                // against the bean.
                if (updateExtensionIfNeededOnProblemSolution( currentProblemSolution, inSysProbSolutionBean.getSolutionStrategyName(),
                        OptimizationExtensionTypes.OPT_SOLVE_STRATEGY, inUserContext ))
                {
                    LOGGER.info( problemTypeId + " solve strategy will be updated to the new version." );
                    updateNeeded = true;
                }

                if ( updateExtensionIfNeededOnProblemSolution( currentProblemSolution, inSysProbSolutionBean.getSolutionDataProviderName(),
                        OptimizationExtensionTypes.OPT_DATA_PROVIDER, inUserContext ) )
                {
                    LOGGER.info( problemTypeId + " data provider will be updated to the new version." );
                    updateNeeded = true;
                }

                if ( updateExtensionIfNeededOnProblemSolution( currentProblemSolution, inSysProbSolutionBean.getSolutionConfigurationProviderName(),
                        OptimizationExtensionTypes.OPT_CONFIGURATION_PROVIDER, inUserContext ) )
                {
                    LOGGER.info( problemTypeId + " configuration provider will be updated to the new version." );
                    updateNeeded = true;
                }

                if ( updateExtensionIfNeededOnProblemSolution( currentProblemSolution, inSysProbSolutionBean.getSolutionSolveStatusHandlerName(),
                        OptimizationExtensionTypes.OPT_RESULT_HANDLER, inUserContext ) )
                {
                    LOGGER.info( problemTypeId + " solve status handler will be updated to the new version." );
                    updateNeeded = true;
                }

                // A null flag counts as inactive, so it is set to true as well.
                if ( !Boolean.TRUE.equals( currentProblemSolution.getSolutionIsActive() ) )
                {
                    currentProblemSolution.setSolutionIsActive( true );
                    updateNeeded = true;
                    LOGGER.info( problemTypeId + " will be activated." );
                }
                // StringUtils.equals treats two nulls as equal, so a null description on both
                // sides causes no update.
                if ( !StringUtils.equals( currentProblemSolution.getSolutionDescription(), inSysProbSolutionBean.getSolutionDescription() ) )
                {
                    currentProblemSolution.setSolutionDescription( inSysProbSolutionBean.getSolutionDescription() );
                    updateNeeded = true;
                }

                // The database is written only when at least one field changed, which keeps
                // repeated startups free of writes when the beans are unchanged.
                if (updateNeeded)
                {
                    LOGGER.info( "Problem Solution already in the database and it will be updated." );
                    HibernateApi.getInstance().update( currentProblemSolution );
                }
                else
                {
                    LOGGER.info( "Problem exists, details are the same. No update." );
                }
            }
        }
        catch ( BizViolation inBizViolation )
        {
            // Only BizViolation is caught here; other exceptions propagate to the caller loop and
            // end it. Two SEVERE messages are added: one carrying the whole bean and one carrying
            // its problem type id.
            LOGGER.error( inBizViolation );
            _problemSolutionLoadFailed = true;
            inOutMessageCollector.appendMessage( MessageLevel.SEVERE,
                    OptimizationPropertyKeys.CANNOT_CREATE_UPDATE_PS_AS_IT_EXIST,
                    null,
                    new Object[]{inSysProbSolutionBean} );
            inOutMessageCollector.appendMessage( MessageLevel.SEVERE, OptimizationPropertyKeys.ERROR_PROBLEM_LOAD_FAILED, null,
                    new Object[]{inSysProbSolutionBean.getSolutionProblemTypeId()} );
        }

        // Runs after both success and a caught BizViolation.
        LOGGER.info( "Finished loading and/or updating system provided Problem [" + inSysProbSolutionBean.getSolutionProblemTypeId() +"]" );
    }

    /**
     * Creates the job configuration if none exists with the same id
     *
     * @param inUserContext           UserContext
     * @param inOutMessageCollector   MessageCollector
     * @param inSystemProvidedJobConfiguration  SystemProvidedJobConfiguration
     */
    private void createJobConfigurationIfNoneExists( UserContext inUserContext, MessageCollector inOutMessageCollector, SystemProvidedJobConfiguration inSystemProvidedJobConfiguration )
    {
        LOGGER.info( "Loading and/or updating system provided Job Configuration [" + inSystemProvidedJobConfiguration.getJobConfigurationId() +"]" );
        try
        {
            // The id is the only key used to decide whether the configuration already exists.
            String jobConfigurationId = inSystemProvidedJobConfiguration.getJobConfigurationId();

            DomainQuery dq = QueryUtils.createDomainQuery( "JobConfiguration" )
                    .addDqPredicate( PredicateFactory.eq( OptimizationField.JOBCONFIG_ID, jobConfigurationId ) );
            // The query is expected to match at most one row; any exception raised here is caught
            // below.
            JobConfiguration jobConfiguration = (JobConfiguration)HibernateApi.getInstance().getUniqueEntityByDomainQuery( dq );

            if ( jobConfiguration == null )
            {
                // A new configuration copies cores, memory, repeat count, repeat interval, timeout
                // and description from the bean.
                jobConfiguration = new JobConfiguration();
                jobConfiguration.setJobconfigId( jobConfigurationId );
                jobConfiguration.setJobconfigMinCores( inSystemProvidedJobConfiguration.getMinimumCores() );
                jobConfiguration.setJobconfigMinMemory( inSystemProvidedJobConfiguration.getMinimumMemory() );
                jobConfiguration.setJobconfigRepeatCount( inSystemProvidedJobConfiguration.getRepeatingCount() );
                jobConfiguration.setJobconfigRepeatInterval( inSystemProvidedJobConfiguration.getRepeatInterval() );
                jobConfiguration.setJobconfigTimeout( inSystemProvidedJobConfiguration.getTimeout() );
                jobConfiguration.setJobconfigDescription( inSystemProvidedJobConfiguration.getDescription() );

                HibernateApi.getInstance().save( jobConfiguration );
            }
        }
        catch ( Exception inEx )
        {
            // Any Exception is caught, so a failing bean adds two SEVERE messages and a logged
            // stack trace, and the loop continues with the next bean.
            inOutMessageCollector.appendMessage( MessageLevel.SEVERE, OptimizationPropertyKeys.CANNOT_CREATE_UPDATE_PS_AS_IT_EXIST,
                                                 null, new Object[]{inSystemProvidedJobConfiguration} );
            inOutMessageCollector.appendMessage( MessageLevel.SEVERE, OptimizationPropertyKeys.ERROR_PROBLEM_LOAD_FAILED,
                                                 null, new Object[]{inSystemProvidedJobConfiguration.getJobConfigurationId()} );
            LOGGER.error( "Failed Loading and/or updating system provided Job Configuration ["
                          + inSystemProvidedJobConfiguration.getJobConfigurationId() + "] : ", inEx );
        }
    }

    /**
     * Creates system problem solution
     * @param inUserContext                UserContext
     * @param inSysProbSolutionBean        System provided problem solution info
     * @return                             Created problem solution object
     * @throws BizViolation                Error
     */
    private ProblemSolution createSystemProblemSolution( @NotNull UserContext inUserContext,
                                                         @NotNull SystemProvidedProblemSolution inSysProbSolutionBean ) throws BizViolation
    {
        // The extensions are passed in the order data provider, solve strategy, configuration
        // provider, result handler. A blank or unknown name yields a null extension rather than an
        // error.
        ProblemSolution problemSolution = new ProblemSolution(
                inSysProbSolutionBean.getSolutionId(),
                inSysProbSolutionBean.getSolutionDescription(),
                _problemTypeUtils.findProblemType( inSysProbSolutionBean.getSolutionProblemTypeId() ),
                findExtension( inUserContext, OptimizationExtensionTypes.OPT_DATA_PROVIDER, inSysProbSolutionBean.getSolutionDataProviderName() ),
                findExtension( inUserContext, OptimizationExtensionTypes.OPT_SOLVE_STRATEGY, inSysProbSolutionBean.getSolutionStrategyName() ),
                findExtension( inUserContext, OptimizationExtensionTypes.OPT_CONFIGURATION_PROVIDER, inSysProbSolutionBean.getSolutionConfigurationProviderName() ),
                findExtension( inUserContext, OptimizationExtensionTypes.OPT_RESULT_HANDLER, inSysProbSolutionBean.getSolutionSolveStatusHandlerName() ) );

        // New system solutions are always active, flagged as system provided and placed at global
        // scope. This matches the global-level lookup used to find them on later runs.
        problemSolution.setSolutionIsActive( Boolean.TRUE );
        problemSolution.setSolutionSystemProvided( Boolean.TRUE );
        problemSolution.setSolutionScopeLevel( ScopeCoordinates.GLOBAL_LEVEL );
        return problemSolution;
    }

    /**
     * Updates problem solution extension if that is necessary by fetching the new one
     * from DB
     * @param inOutProblemSolution         Problem solution
     * @param inExtensionName              Extension name of the type defined by the third argument
     * @param inExtensionTypeId            Extension Type Id
     * @param inUserContext                UserContext
     * @return                             True if requested extension bean has replaced and updated, otherwise false
     * @throws BizViolation                Error
     */
    private boolean updateExtensionIfNeededOnProblemSolution( @NotNull ProblemSolution inOutProblemSolution,
                                                              @Nullable String inExtensionName,
                                                              @NotNull IExtensionTypeId inExtensionTypeId,
                                                              @NotNull UserContext inUserContext
    ) throws BizViolation
    {
        // A solution with no extension of this type yields a null name and so always takes the
        // replace branch.
        Extension savedExtensionEntity = inOutProblemSolution.getExtension( inExtensionTypeId );
        String savedExtensionName = (savedExtensionEntity != null) ? savedExtensionEntity.getExtensionName() : null;
        // Returns false only when a saved name exists and equals the requested one. If neither a
        // saved nor a requested name exists, the else branch still runs: it sets null and reports
        // a change.
        if ( ( savedExtensionName != null )  && ( savedExtensionName.equals( inExtensionName ) ) )
        {
            return false;
        }
        else
        {
            // The looked-up extension may be null, for example for a blank name or one that cannot
            // be found, and null is then stored on the solution.
            Extension extension = findExtension( inUserContext, inExtensionTypeId, inExtensionName );
            inOutProblemSolution.setExtension( extension, inExtensionTypeId );
            return true;
        }
    }


    /**
     * Fetches extension by name from DB
     * @param inUserContext                UserContext
     * @param inExtensionTypeId            Extension Type Id
     * @param inExtensionName              Extension name
     * @return                             Extension bean, or null if user created extension could not found
     * @throws BizViolation                Error
     */
    @Nullable
    private Extension findExtension( @NotNull UserContext inUserContext,
                                     @NotNull IExtensionTypeId inExtensionTypeId,
                                     @Nullable String inExtensionName ) throws BizViolation
    {
        // Null, empty and whitespace-only names all mean "no extension" and skip the lookup.
        if ( inExtensionName == null || inExtensionName.trim().isEmpty() )
        {
            return null;
        }
        // Find the extension belonging to this problem solution:
        else
        {
            // Defended against extension objects that do not exist (anymore), and extensions that are Extension instances.
            final IExtension iExtension = ExtensionUtils.findExtension( inUserContext, inExtensionTypeId, inExtensionName );
            // The lookup can return null, an Extension entity, or another IExtension. In the last
            // case the Extension entity is loaded from Hibernate by the returned unique key.
            if ( iExtension == null )
                return null;
            else if ( iExtension instanceof Extension )
                return (Extension) iExtension;
            else
                return (Extension)HibernateApi.getInstance().load( Extension.class, iExtension.getUniqueKey() );
        }
    }

    /**
     * Assigned in the constructor and typed by interface, although the constructor casts to the
     * concrete classes.
     */
    private IProblemSolutionFinder _problemSolutionFinder = null;
    private IProblemTypeUtils _problemTypeUtils = null;
    /**
     * Per-bean failure flag read by loadAllSystemProvidedProblemSolutions after each call.
     */
    private boolean _problemSolutionLoadFailed = false;
    private static final Logger LOGGER = Logger.getLogger( DefaultProblemSolutionSystemLoader.class );
}
