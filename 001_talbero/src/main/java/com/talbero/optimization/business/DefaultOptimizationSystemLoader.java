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
import com.talbero.framework.util.BeanFactoryUtil;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.framework.util.struct.ListUtils;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.business.api.IOptimizationManager;
import com.talbero.optimization.business.api.IProblemSolutionFinder;
import com.talbero.optimization.business.api.IProblemTypeUtils;
import com.talbero.optimization.business.model.JobConfiguration;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.business.model.ProblemTypeExtension;
import com.talbero.optimization.extension.OptimizationExtensionTypes;
import com.talbero.optimization.portal.ProblemTypeExtensionLoader;
import com.talbero.optimization.portal.SystemProvidedJobConfiguration;
import com.talbero.optimization.portal.SystemProvidedProblemSolution;
import com.talbero.optimization.portal.api.IOptimizationSystemLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads system provided problem type - extension mappings, problem solutions and job configurations.
 *
 */
public class DefaultOptimizationSystemLoader
    implements IOptimizationSystemLoader {

	/*----------------------------
	 * Members
	 *--------------------------*/

	/** Fields */
	private IProblemSolutionFinder _problemSolutionFinder;
	private IProblemTypeUtils _problemTypeUtils;

	
	/*----------------------------
	 * Constructors
	 *--------------------------*/

	/**
	 * Constructor
	 */
	public DefaultOptimizationSystemLoader() {
		// The casts require the beans under these names to be the concrete ProblemSolutionFinder
		// and ProblemTypeUtils classes. Any other implementation fails here with a
		// ClassCastException, even though the fields are declared by interface.
		_problemSolutionFinder = (ProblemSolutionFinder) Roastery.getBean( "problemSolutionFinder" );
		_problemTypeUtils = (ProblemTypeUtils) Roastery.getBean( "problemTypeUtils" );
	}

	/*---------------------------
	 * Methods
	 *-------------------------*/

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadAllProblemTypeExtensionMapping( UserContext inUserContext,
        MessageCollector inMessageCollector ) {
		
		// Parent bean factories are searched too, so loader beans declared in any ancestor context
		// are included.
		String[] beanNames = BeanFactoryUtil.beanNamesIncludingAncestors( PortalApplicationContext.getBeanFactory(),
																		  ProblemTypeExtensionLoader.class );
		
		// Both maps are read once, before the loop, and are not refreshed after a loader writes
		// rows. Every loader bean is therefore compared against the rows as they stood before the
		// first loader ran.
		Map<Serializable, List<Serializable>> problemTypeExtensions = getProblemTypeExtensions();
		Map<String, Serializable> problemTypes = getAllProblemTypes();
		
		for( String bean : beanNames ) {
			
			ProblemTypeExtensionLoader definition = (ProblemTypeExtensionLoader) PortalApplicationContext.getBean( bean );
			LOGGER.info( "Loading problem type - extension mapping for bean  " + bean + "..." );
			boolean hadError = inMessageCollector.hasError();
			loadProblemTypeExtensionMapping( inUserContext, inMessageCollector, problemTypeExtensions, problemTypes, definition );
			// The collector is shared across all beans and is never cleared here, so only a bean
			// that brings the first error is logged.
			if( !hadError && inMessageCollector.hasError() ) {
				LOGGER.error( "Loading  problem type - extension mapping for bean " + bean  + " generated errors." );
			}
		}
	}

	/**
     * Returns the primary keys of all problem types, keyed by problem type id.
     */
    private Map< String, Serializable > getAllProblemTypes() {
    	
    	DomainQuery query = QueryUtils.createDomainQuery( "ProblemType" );
    	List<ProblemType> problemTypes =  HibernateApi.getInstance().findEntitiesByDomainQuery( query );
    	Map< String, Serializable > probTypeExtMap = new HashMap<String, Serializable>();
    	for( ProblemType probType : problemTypes ) {
    		// Keyed by problem type id; if two rows share an id, the later one read replaces the
    		// earlier.
    		probTypeExtMap.put( probType.getProbtypeId(), probType.getPrimaryKey() );
    	}
    	
    	return probTypeExtMap;
	}

	/**
     * Returns the problem type primary keys mapped to each extension primary key.
     */
    private Map<Serializable, List<Serializable>> getProblemTypeExtensions() {
    	
    	DomainQuery ptExtQuery = QueryUtils.createDomainQuery( "ProblemTypeExtension" );
    	// Scoping is switched off so that mapping rows of every scope are read, not only those
    	// visible in the current scope.
    	ptExtQuery.setScopingEnabled( false );

    	List<ProblemTypeExtension> problemTypeExtensions = HibernateApi.getInstance().findEntitiesByDomainQuery( ptExtQuery );
    	Map< Serializable, List<Serializable> > probTypeExtMap = new HashMap<Serializable, List<Serializable>>();

    	// Groups problem type keys by extension key. For example, rows (E1,P1), (E1,P2), (E2,P1)
    	// give {E1:[P1,P2], E2:[P1]}. An extension with no rows has no entry at all, so a lookup
    	// returns null rather than an empty list.
    	for( ProblemTypeExtension ptExt : problemTypeExtensions ) {
    		if ( probTypeExtMap.get( ptExt.getPtextExtension().getPrimaryKey() ) == null ) {
    			List<Serializable> probTypeGkeyList = new ArrayList<Serializable>();
    			probTypeGkeyList.add( ptExt.getPtextProbtype().getPrimaryKey() );
    			probTypeExtMap.put(ptExt.getPtextExtension().getPrimaryKey(), probTypeGkeyList );
    		}

    		else {
        		probTypeExtMap.get( ptExt.getPtextExtension().getPrimaryKey() ).add( ptExt.getPtextProbtype().getPrimaryKey() );
        	}
    	}

    	return probTypeExtMap;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadAllSystemProvidedProblemSolutions( @NotNull UserContext inUserContext,
		@NotNull MessageCollector inMessageCollector ) {
		String[] beanNames = BeanFactoryUtil.beanNamesIncludingAncestors( PortalApplicationContext.getBeanFactory(),
																		  SystemProvidedProblemSolution.class );
		for( String bean : beanNames ) {
			SystemProvidedProblemSolution definition = (SystemProvidedProblemSolution) PortalApplicationContext.getBean( bean );
			LOGGER.info( "Loading system provided Problem Solver for bean " + bean + "..." );
			boolean hadError = inMessageCollector.hasError();
			createOrUpdateSystemProblemSolution( inUserContext, inMessageCollector, definition );
			if ( !hadError && inMessageCollector.hasError() ) {
				LOGGER.error( "Loading system provided Problems for bean " + bean + " generated errors." );
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadAllSystemProvidedJobConfigurations( UserContext inUserContext, MessageCollector inMessageCollector ) {
		String[] beanNames = BeanFactoryUtil.beanNamesIncludingAncestors( PortalApplicationContext.getBeanFactory(),
																		  SystemProvidedJobConfiguration.class );
		for( String bean : beanNames ) {
			SystemProvidedJobConfiguration definition = (SystemProvidedJobConfiguration) PortalApplicationContext.getBean( bean );
			LOGGER.info( "Loading system provided Problem Solver for bean " + bean + "..." );
			boolean hadError = inMessageCollector.hasError();
			createJobConfigurationIfNoneExists( inUserContext, inMessageCollector, definition );
			if ( !hadError && inMessageCollector.hasError() ) {
				LOGGER.error( "Loading system provided Problems for bean " + bean + " generated errors." );
			}
		}

	}

	/**
	 * Creates or updates system provided problem solution if there is any change in database. Only can update the
	 * active, description, data provider, strategy provider, configuration provider and solve status handler companions of
	 * a {@link ProblemSolution}.
	 *
	 * @param inUserContext valid user context
	 * @param inOutMessageCollector message collector.
	 * @param inSysProbSolutionBean the bean of {@link SystemProvidedProblemSolution} to be saved into database.
	 */
	private void createOrUpdateSystemProblemSolution( @NotNull UserContext inUserContext,
	  MessageCollector inOutMessageCollector, @NotNull SystemProvidedProblemSolution inSysProbSolutionBean )
	{
		try {
			LOGGER.info( "Start to create/update problem solution for the problem type" +
				inSysProbSolutionBean.getSolutionProblemTypeId() + " and for the scope" + ScopeCoordinates.GLOBAL_LEVEL.toString() );

				// System-seeded solutions are looked up by solution id at global level. This
				// matches the scope level set in createSystemProblemSolution, so a solution saved
				// on an earlier load is found here.
				ProblemSolution currentProblemSolution =
						_problemSolutionFinder.findSystemSeededProblemSolution( inUserContext,inOutMessageCollector, inSysProbSolutionBean.getSolutionId(),
																				ScopeCoordinates.GLOBAL_LEVEL.intValue() );

			if ( currentProblemSolution == null ) {
				LOGGER.info( "Problem solution does not exists, therefore it is going to be added to database." );
			    HibernateApi.getInstance().save( createSystemProblemSolution( inUserContext,
					inSysProbSolutionBean ) );
			}
			else {
				boolean updateNeeded = false;
				String problemTypeId = inSysProbSolutionBean.getSolutionProblemTypeId();
				// Each call both compares and, when they differ, sets the companion on the entity.
				// The four checks are separate ifs, so all of them run and updateNeeded records
				// whether any one changed.
				if ( updateExtensionIfNeededOnProblemSolution( currentProblemSolution,
					inSysProbSolutionBean.getSolutionStrategyName(),
					OptimizationExtensionTypes.OPT_SOLVE_STRATEGY, inUserContext ) ) {
					LOGGER.info(
							problemTypeId + " solve strategy will be updated to the new version." );
					updateNeeded = true;
				}

				if ( updateExtensionIfNeededOnProblemSolution( currentProblemSolution,
					inSysProbSolutionBean.getSolutionDataProviderName(), OptimizationExtensionTypes.OPT_DATA_PROVIDER,
					inUserContext ) ) {
					LOGGER.info( problemTypeId + " data provider will be updated to the new version." );
					updateNeeded = true;
				}

				if ( updateExtensionIfNeededOnProblemSolution( currentProblemSolution,
					inSysProbSolutionBean.getSolutionConfigurationProviderName(),
					OptimizationExtensionTypes.OPT_CONFIGURATION_PROVIDER, inUserContext ) ) {
					LOGGER.info(
							problemTypeId + " configuration provider will be updated to the new version." );
					updateNeeded = true;
				}

				if ( updateExtensionIfNeededOnProblemSolution( currentProblemSolution,
					inSysProbSolutionBean.getSolutionSolveStatusHandlerName(),
					OptimizationExtensionTypes.OPT_RESULT_HANDLER, inUserContext ) ) {
					LOGGER.info(
							problemTypeId + " solve status handler will be updated to the new version." );
					updateNeeded = true;
				}

				// A null flag counts as inactive, so every load re-activates a system solution
				// that was switched off or never flagged.
				if ( !Boolean.TRUE.equals(currentProblemSolution.getSolutionIsActive())) {
					currentProblemSolution.setSolutionIsActive( true );
					updateNeeded = true;
					LOGGER.info(
							problemTypeId + " will be activated." );
				}

				// StringUtils.equals is null-safe, so two null descriptions count as equal and do
				// not trigger an update.
				if ( !StringUtils.equals( currentProblemSolution.getSolutionDescription(), inSysProbSolutionBean.getSolutionDescription() )) {
					currentProblemSolution.setSolutionDescription( inSysProbSolutionBean.getSolutionDescription() );
					updateNeeded = true;
				}
				// Only persisted when a field actually changed; otherwise the existing row is left
				// alone.
				if ( updateNeeded ) {
					LOGGER.info("Problem Solution already in the database and it will be updated.");
					HibernateApi.getInstance().update( currentProblemSolution );
				} else {
					LOGGER.info("Problem exists, details are the same. No update." );
				}
			}

		} catch (BizViolation inBizViolation ) {
			LOGGER.error( inBizViolation );

			inOutMessageCollector.appendMessage( MessageLevel.SEVERE,
				OptimizationPropertyKeys.CANNOT_CREATE_UPDATE_PS_AS_IT_EXIST, null,
				new Object[]{ inSysProbSolutionBean } );
			inOutMessageCollector.appendMessage( MessageLevel.SEVERE,
					OptimizationPropertyKeys.ERROR_PROBLEM_LOAD_FAILED, null,
					new Object[]{inSysProbSolutionBean.getSolutionProblemTypeId()} );
		}
       // Logged whether or not the create/update succeeded.
       LOGGER.info( "Finished loading and/or updating system provided Problem [" + inSysProbSolutionBean.getSolutionProblemTypeId() + "]" );
	}

	 /**
	 *
     * Tie the corresponding new code to the corresponding problem, if there is a difference between
     * what is defined in the system provided problem type - code extension map and what is available
     * in the database.
     *
	 * @param inUserContext
	 * @param inMessageCollector
	 * @param inProblemTypeExtension
	 * @param inProblemTypeExtensionLoader
	 * @param inProblemTypes
	 */
	private void loadProblemTypeExtensionMapping(
	    UserContext inUserContext,
	    MessageCollector inMessageCollector,
	    Map<Serializable, List<Serializable>> inProblemTypeExtension,
	    Map<String, Serializable> inProblemTypes,
	    ProblemTypeExtensionLoader inProblemTypeExtensionLoader ) {

	    // Each entry maps an extension file name to the ids of the problem types it serves.
	    for ( Map.Entry<String, List<String>> set : inProblemTypeExtensionLoader.getExtensionProblemTypeMap().entrySet() ) {

	    	List<Serializable> ptExtproblemTypeGkeys = null;
	    	List<Serializable> problemTypeGkeys = new ArrayList<Serializable>();

	    	// Strips the path and file extension, for example "scripts/MyStrategy.groovy" becomes
	    	// "MyStrategy".
	    	String extensionName = FilenameUtils.getBaseName( set.getKey() );
	    	Extension extension = Extension.findExtension( extensionName, ScopeCoordinates.GLOBAL_SCOPE );
	    	// A missing extension is only logged; nothing is added to the message collector, so
	    	// the caller sees no error for it.
	    	if ( extension == null ) {
	    	    LOGGER.error( "Unable to find extension : " + extensionName );
	    	    continue;
	    	}
	    	// Null when the extension has no mapping rows yet.
	    	ptExtproblemTypeGkeys = inProblemTypeExtension.get( extension.getPrimaryKey() );

	        for ( String problemTypeId : set.getValue() ) {
	        	// An id that is not present in inProblemTypes is logged and left out of the
	        	// list.
	        	Serializable problemTypeGkey = inProblemTypes.get( problemTypeId );
	        	if ( problemTypeGkey == null ) {
	        	    LOGGER.error( "Unable to find problem type : " + problemTypeId + " for extension : " + extensionName );
	        	    continue;
	        	}
	        	problemTypeGkeys.add( problemTypeGkey );
	        }

	        // if problem type extension is new
	        // or there is an update on the problem types related to the extension
	        // remove previous rows from PROBLEM_TYPE_EXTENSION for the extension id
	        // and add the new rows
	        if (  !( ListUtils.doListsContainSameElements( problemTypeGkeys, ptExtproblemTypeGkeys ) ) ) {
		        // Existing rows for the extension are removed before the new set is inserted. A
		        // first-time extension has nothing to delete.
		        if ( ptExtproblemTypeGkeys != null ) {
		        	getOptimizationManager().deleteProblemTypeExtension( extension.getPrimaryKey() );
		        }
		        for( Serializable problemTypeGkey : problemTypeGkeys ) {
		        	ProblemType problemType = ProblemType.hydrate( problemTypeGkey );
		        	ProblemTypeExtension problemTypeExtension = new ProblemTypeExtension();
		        	problemTypeExtension.setPtextExtension( extension );
		        	problemTypeExtension.setPtextProbtype( problemType );

		        	// The new mapping row is attached through the problem type's collection and
		        	// written by saving the problem type, not by saving the row itself.
		        	problemType.getProbtypeProblemTypeExtensions().add( problemTypeExtension );

		        	HibernateApi.getInstance().saveOrUpdate( problemType );

	        	}
	        }
	    }

	    // Runs once per loader bean, so this message appears once for each bean.
	    LogUtils.forceLogAtInfo( LOGGER, "Finished loading all problem type - code extension mappings");
	}

	/**
	 *
	 * Creates job configuration if does not exist, does nothing if the same job configuration exists in the system.
	 *
	 * @param inUserContext current user context
	 * @param inOutMessageCollector message collector
	 * @param inSystemProvidedJobConfiguration system provided job configuration
	 */
	private void createJobConfigurationIfNoneExists( UserContext inUserContext,
		MessageCollector inOutMessageCollector, SystemProvidedJobConfiguration inSystemProvidedJobConfiguration ) {
		LOGGER.info(
				"Loading and/or updating system provided Job Configuration [" + inSystemProvidedJobConfiguration.getJobConfigurationId() +
						"]" );
		try {
			// An existing job configuration is left as it is; only a missing one is created.
			JobConfiguration.findOrCreateJobConfiguration( inSystemProvidedJobConfiguration );
		} catch ( Exception inEx ) {
			inOutMessageCollector.appendMessage( MessageLevel.SEVERE,
					OptimizationPropertyKeys.CANNOT_CREATE_UPDATE_PS_AS_IT_EXIST, null,
					new Object[]{ inSystemProvidedJobConfiguration } );
			inOutMessageCollector.appendMessage( MessageLevel.SEVERE,
					OptimizationPropertyKeys.ERROR_PROBLEM_LOAD_FAILED, null,
					new Object[]{ inSystemProvidedJobConfiguration.getJobConfigurationId() } );
			LOGGER.error( "Failed Loading and/or updating system provided Job Configuration [" + inSystemProvidedJobConfiguration.getJobConfigurationId() +
					"] : ", inEx );
		}
	}

	/**
	 * Creates {@link ProblemSolution} instance for the {@link SystemProvidedProblemSolution} bean which
	 * is basically defined as a spring bean.
	 *
 	 * @param inUserContext current user context
	 * @param inSysProbSolutionBean system provided problem solution bean
	 * @return created problem solution
	 */
	private ProblemSolution createSystemProblemSolution( @NotNull UserContext inUserContext,
		@NotNull SystemProvidedProblemSolution inSysProbSolutionBean ) throws BizViolation {
		// findExtension returns null for a blank or unknown name, so any of the four companions
		// may be null on the new solution.
		ProblemSolution problemSolution =
			new ProblemSolution( inSysProbSolutionBean.getSolutionId(), inSysProbSolutionBean.getSolutionDescription(),
				_problemTypeUtils.findProblemType( inSysProbSolutionBean.getSolutionProblemTypeId() ),
				findExtension( inUserContext, OptimizationExtensionTypes.OPT_DATA_PROVIDER,
					inSysProbSolutionBean.getSolutionDataProviderName() ),
				findExtension( inUserContext, OptimizationExtensionTypes.OPT_SOLVE_STRATEGY,
					inSysProbSolutionBean.getSolutionStrategyName() ),
				findExtension( inUserContext, OptimizationExtensionTypes.OPT_CONFIGURATION_PROVIDER,
					inSysProbSolutionBean.getSolutionConfigurationProviderName() ),
				findExtension( inUserContext, OptimizationExtensionTypes.OPT_RESULT_HANDLER,
					inSysProbSolutionBean.getSolutionSolveStatusHandlerName() ) );

		// Marked system-provided at global level, which is what the lookup in
		// createOrUpdateSystemProblemSolution searches for.
		problemSolution.setSolutionIsActive( Boolean.TRUE );
		problemSolution.setSolutionSystemProvided( Boolean.TRUE );
		problemSolution.setSolutionScopeLevel( ScopeCoordinates.GLOBAL_LEVEL );
		return problemSolution;
	}

	/**
	 * Sets given extension name to the {@link ProblemSolution} instance for the extension type
	 * defined as {@link IExtensionTypeId} instance
	 *
	 * @param inOutProblemSolution corresponding problem solution to be set
	 * @param inExtensionName name of the extension instance to be set
	 * @param inExtensionTypeId extension type id for the extension name to be set
	 * @param inUserContext valid user context
	 * @return true if extension entity for problem solution is changed
	 * @throws BizViolation if any error occurs
	 */
	private boolean updateExtensionIfNeededOnProblemSolution(
		@NotNull ProblemSolution inOutProblemSolution, @Nullable String inExtensionName,
		@NotNull IExtensionTypeId inExtensionTypeId, @NotNull UserContext inUserContext ) throws BizViolation {
		Extension savedExtensionEntity = inOutProblemSolution.getExtension( inExtensionTypeId );
		String savedExtensionName = savedExtensionEntity != null ?
			savedExtensionEntity.getExtensionName() : null;
		// Returns false only when a saved name exists and equals the requested one. When both are
		// null, it still resets the companion to null and returns true, so a bean that leaves a
		// companion unnamed causes an update on every load. A name that cannot be found also sets
		// null and returns true.
		if ( savedExtensionName != null && savedExtensionName.equals( inExtensionName ) ) {
			return false;
		}
		else {
			Extension extension = findExtension( inUserContext, inExtensionTypeId, inExtensionName );
			inOutProblemSolution.setExtension( extension, inExtensionTypeId );
			return true;
		}
	}

	/**
	 * Finds an extension of type given {@link IExtensionTypeId} and with given name
	 * and returns the {@link Extension} entity with the same name if exists.
	 *
	 * @param inUserContext valid user context
	 * @param inExtensionTypeId extension type id to find the extension.
	 * @param inExtensionName extension name to find the extension with given extension type and name.
	 * @return associated extension entity if exists. If null or blank is given as the extension name,
	 * null is returned as correlated extension.
	 * @throws BizViolation if error occurs while finding extension with given type and name.
	 */
	@Nullable
	private Extension findExtension( @NotNull UserContext inUserContext,
		@NotNull IExtensionTypeId inExtensionTypeId, @Nullable String inExtensionName ) throws BizViolation {
		// Blank or whitespace-only names skip the lookup entirely.
		if ( inExtensionName == null || inExtensionName.trim().isEmpty() ) {
			return null;
		} else {
			IExtension iExtension = ExtensionUtils.findExtension( inUserContext, inExtensionTypeId,inExtensionName);
			if ( iExtension == null) {
				return null;
			} else if (iExtension instanceof Extension) {
				return (Extension)iExtension;
			} else {
				return (Extension)HibernateApi.getInstance().load( Extension.class, iExtension.getUniqueKey() );
			}
		}
	}

	/**
	 * Gets the {@link IOptimizationManager} bean instance.
	 *
	 * @return {@link IOptimizationManager} bean instance.
	 */
	@NotNull
	IOptimizationManager getOptimizationManager() {
		// Looked up from the bean registry on each call rather than held in a field.
		return (IOptimizationManager) Roastery.getBean( "optimizationManager" );
	}

	/*--------------------------
	 * Constants
	 *------------------------*/

	private static final Logger LOGGER = Logger.getLogger( DefaultOptimizationSystemLoader.class );
}
