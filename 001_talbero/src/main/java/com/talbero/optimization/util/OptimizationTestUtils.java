/*
 * Test helpers that seed and tear down optimization problem definitions (problem types, problem
 * solutions and the Groovy extensions they refer to) and run the problem solver from a test
 * thread. The load path reads extension source from files or strings. It creates or updates each
 * extension at a scope, finds or creates the problem type, then reuses or creates a
 * ProblemSolution and saves it. The delete path finds a type's solutions at the user context's
 * most specific scope level, deletes each one in its own PersistenceTemplate transaction, then
 * removes the extensions and, unless the type is system provided, the type itself. The lifecycle
 * service loaders must run before system-provided solutions can be found, and the solver runners
 * turn every failure into a BizFailure.
 */
package com.talbero.optimization.util;

import com.talbero.extension.ExtensionTestUtils;
import com.talbero.extension.business.Extension;
import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.business.atoms.ServerModeEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.context.server.DefaultServerConfig;
import com.talbero.framework.portal.context.server.ILifecycleService;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BeanFactoryUtil;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.io.ResourceUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.business.ProblemSolutionFinder;
import com.talbero.optimization.business.api.IProblemSolutionFinder;
import com.talbero.optimization.business.model.JobConfiguration;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.extension.OptimizationExtensionTypes;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.SystemProvidedProblemSolution;
import com.talbero.optimization.portal.solver.IProblemSolver;
import com.talbero.optimization.portal.solver.ProblemSolver;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.cxf.common.util.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.core.io.Resource;

/**
 * Used for testing only
 */
public class OptimizationTestUtils {

  /**
   * Private constructor so the class is never instantiated; every member is static.
   */
  private OptimizationTestUtils() {
  }

  /**
   * Gathers every bean of type SystemProvidedProblemSolution from the portal bean factory and its
   * ancestors, in the order the bean names are returned. It yields an empty list when none is
   * defined.
   */
  public static List<SystemProvidedProblemSolution> getSeededSystemProvidedProblemSolutions() {


    List<SystemProvidedProblemSolution> validSystemSeededProblemSolutions = new ArrayList<SystemProvidedProblemSolution>();

    // Names are gathered including ancestor factories, so solution beans defined in a parent
    // context are counted as well.
    String validSystemSeededProblemSolutionBeanNames[] = BeanFactoryUtil.beanNamesIncludingAncestors(PortalApplicationContext.getBeanFactory(),
            SystemProvidedProblemSolution.class);
    for (int i = 0; i < validSystemSeededProblemSolutionBeanNames.length; i++) {
      // Each name is resolved through PortalApplicationContext.getBean and cast. A bean registered
      // under a matching type always casts.
      validSystemSeededProblemSolutions.add(((SystemProvidedProblemSolution) (PortalApplicationContext.getBean(validSystemSeededProblemSolutionBeanNames[i]))));
    }
    
    return validSystemSeededProblemSolutions;

  }

  /**
   * Returns the solutions the finder reports as system seeded at global scope whose description
   * matches no SystemProvidedProblemSolution bean. Matching is by description text only. For
   * example, with beans described "A" and "B" and stored seeded solutions "A", "B" and "C", only
   * "C" is returned. A stored solution that merely shares a bean's description counts as seeded.
   */
  public static List<ProblemSolution> getNonSeededSystemProvidedProblemSolutions() {


    List<SystemProvidedProblemSolution> seededSolutions = getSeededSystemProvidedProblemSolutions();
    // The bean descriptions are the only key used to tell a configured seeded solution from any
    // other.
    List<String> validSystemSeededProblemSolutionDescriptions = new ArrayList<String>();
    for (SystemProvidedProblemSolution seededSolutionBean : seededSolutions) {
      validSystemSeededProblemSolutionDescriptions.add(seededSolutionBean.getSolutionDescription());
    }

    List<ProblemSolution> nonSeededSolutions = new ArrayList<ProblemSolution>();
    IProblemSolutionFinder problemSolutionFinder = ((ProblemSolutionFinder) (Roastery.getBean("problemSolutionFinder")));
    MessageCollector mc = MessageCollectorFactory.createMessageCollector();
    // The query runs as the system user at the global scope level, so it sees seeded solutions
    // regardless of the caller's own scope.
    List<ProblemSolution> allSystemSolutions = problemSolutionFinder.findSystemSeededProblemSolutions(UserContextUtils.getSystemUserContext(), mc, null, ScopeCoordinates.GLOBAL_LEVEL.intValue());
    Iterator<ProblemSolution> iter = allSystemSolutions.iterator();
    while (iter.hasNext()) {
      ProblemSolution problemSolution = iter.next();
      // List.contains compares with equals in a linear scan, which is enough for the small number
      // of seeded beans.
      if (!validSystemSeededProblemSolutionDescriptions.contains(problemSolution.getSolutionDescription())) {
        nonSeededSolutions.add(problemSolution);
      }
    }


    return nonSeededSolutions;
  }

  /**
   * The same finder query as in getNonSeededSystemProvidedProblemSolutions, returned unfiltered:
   * seeded and non-seeded system solutions together.
   */
  public static List<ProblemSolution> getSystemProvidedProblemSolutions() {

    IProblemSolutionFinder problemSolutionFinder = ((ProblemSolutionFinder) (Roastery.getBean("problemSolutionFinder")));
    MessageCollector mc = MessageCollectorFactory.createMessageCollector();
    UserContext userContext = UserContextUtils.getSystemUserContext();
    return problemSolutionFinder.findSystemSeededProblemSolutions(userContext, mc, null, ScopeCoordinates.GLOBAL_LEVEL.intValue());
  }

  /**
   * Each solution is deleted in its own transaction through deleteProblemSolution. The first one
   * that fails throws BizFailure, and the solutions after it stay in place.
   */
  public static void deleteNonSeededSystemProvidedProblemSolutions() throws BizFailure {
    UserContext userContext = UserContextUtils.getSystemUserContext();
    for (ProblemSolution problemSolution : getNonSeededSystemProvidedProblemSolutions()) {
      deleteProblemSolution(userContext, problemSolution);

    }
  }

  /**
   * Initializes the code extension and problem solution lifecycle services if they have not been initialized yet.
   */
  public static void loadSystemProvidedProblemSolutions() {

    // The code extension service is brought up first, so it is already initialized when the
    // problem solution service initializes.
    loadSystemProvidedCodeExtensions();

    ILifecycleService problemSolutionLifecycleService = (ILifecycleService) PortalApplicationContext.getBean("problemSolutionLifecycleService");
    // The hasInitialized guard together with setInitialized(true) makes repeated calls from many
    // tests no-ops after the first.
    if (!problemSolutionLifecycleService.hasInitialized()) {
      problemSolutionLifecycleService.initialize(new DefaultServerConfig(ServerModeEnum.STANDALONE_FACELESS));
      problemSolutionLifecycleService.setInitialized(true);
    }

  }

  /**
   * Initializes the code extension lifecycle service once, in standalone faceless server mode.
   * Later calls see hasInitialized() true and do nothing.
   */
  public static void loadSystemProvidedCodeExtensions() {
    ILifecycleService extensionLifecycleService = (ILifecycleService) PortalApplicationContext.getBean("codeExtensionLifecycleService");
    if (!extensionLifecycleService.hasInitialized()) {
      extensionLifecycleService.initialize(new DefaultServerConfig(ServerModeEnum.STANDALONE_FACELESS));
      extensionLifecycleService.setInitialized(true);
    }
  }


  /**
   * Delete the problem solutions of the problem type and the extensions attached to them,
   * then delete the problem type unless it is system provided
   *
   * @param inUserContext
   * @param inHibernateApi
   * @param inProblemTypeId
   */
  public static void deleteProblemDefinition(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final String inProblemTypeId)
          throws BizViolation {
    //get the problem type from the database
    final ProblemType problemType = getProblemTypeDefinition(inHibernateApi, inProblemTypeId);
    // An unknown problem type id is not an error: the method returns without deleting anything.
    if (problemType == null) return;

    //get the problem solution
    final ScopeCoordinates scopeCoordinate = inUserContext.getScopeCoordinate();

    //delete solutions, which has extensions within

    List<ProblemSolution> problemSolutionList = getAllProblemSolutions(scopeCoordinate, inHibernateApi, problemType.getGkey());
    // The extension names are read before the solution is deleted, so they are still in hand for
    // the extension cleanup that follows in the same pass.
    for (ProblemSolution problemSolution : problemSolutionList) {
      // The strategy and the data provider are dereferenced without a null check, so each solution
      // must have both. The configuration and status handler are optional, and an empty string
      // stands for their absence.
      final String strategyExtName = problemSolution.getSolutionSolveStrategy().getExtName();
      final String dataProviderExtName = problemSolution.getSolutionDataProvider().getExtName();
      //lets check to see if problem solution has any config files set on it
      String configurationExtName = "";
      if (problemSolution.getSolutionConfiguration() != null) {
        configurationExtName = problemSolution.getSolutionConfiguration().getExtName();
      }
      String statusHandlerExtName = "";
      if (problemSolution.getSolutionStatusHandler() != null) {
        statusHandlerExtName = problemSolution.getSolutionStatusHandler().getExtName();
      }

      // A failed solution deletion is only logged. The loop still goes on to the extension cleanup
      // and to the next solution.
      try {
        deleteProblemSolution(inUserContext, problemSolution);
        // The flush pushes the delete to the database before doAnyProblemSolutionsReferToExtension
        // queries ProblemSolution rows for remaining references.
        inHibernateApi.flush();
      } catch (Exception inE) {
        LOGGER.warn("deleteProblemSolution failed " + inE.getLocalizedMessage());
      }
      try {
        // An extension is deleted only when no remaining solution uses it as data provider or
        // solve strategy. Any exception, including one from the lookup or the reference check, is
        // logged and skipped.
        if (!doAnyProblemSolutionsReferToExtension(Extension.findExtension(strategyExtName, scopeCoordinate))) {
          ExtensionTestUtils.deleteExtension(inUserContext, strategyExtName, scopeCoordinate);
        }
      } catch (Exception inE) {
        LOGGER.warn("deleting extension " + strategyExtName + "failed " +
                ": it may be in use by another problem solution; not a major concern " + inE.getLocalizedMessage());
      }
      try {
        if (!doAnyProblemSolutionsReferToExtension(Extension.findExtension(dataProviderExtName, scopeCoordinate))) {
          ExtensionTestUtils.deleteExtension(inUserContext, dataProviderExtName, scopeCoordinate);
        }
      } catch (Exception inE) {
        LOGGER.warn("deleting extension " + dataProviderExtName + "failed " +
                ": it may be in use by another problem solution; not a major concern "+inE.getLocalizedMessage());
      }
      // The configuration and status handler extensions are deleted without a reference check and
      // outside any try. An exception here leaves the loop and the method, so the problem type is
      // not deleted.
      if (!configurationExtName.isEmpty()) {
        ExtensionTestUtils.deleteExtension(inUserContext, problemSolution.getSolutionConfiguration().getExtName(), scopeCoordinate);
      }
      if (!statusHandlerExtName.isEmpty()) {
        ExtensionTestUtils.deleteExtension(inUserContext, problemSolution.getSolutionStatusHandler().getExtName(), scopeCoordinate);
      }
    }
    
    //delete the problem type
    if(problemType.getProbtypeSystemProvided()==Boolean.FALSE) {
      // System-provided types are kept. Only a user-defined type is removed, and only after all
      // its solutions were processed.
      deleteProblemType(inUserContext, problemType);
    }
  }

  /**
   * Scans every stored ProblemSolution, unfiltered, and returns true at the first one whose data
   * provider or solve strategy has the same extension type and primary key as the given extension.
   * For example, an extension used only as the strategy of one solution yields true. With no
   * solutions in the table the result is false. When any solution exists, a null extension throws
   * at the first comparison, and the callers above catch and log that.
   */
  private static boolean doAnyProblemSolutionsReferToExtension(Extension inExtension) {
    DomainQuery domainQuery = QueryUtils.createDomainQuery("ProblemSolution");
    List<ProblemSolution> sols = HibernateApi.getInstance().findEntitiesByDomainQuery(domainQuery);
    for (ProblemSolution sol : sols) {
      // Both the extension type and the primary key must match. An equal key under a different
      // extension type does not count as a reference.
      if (sol.getSolutionDataProvider().getExtensionType().equals(inExtension.getExtensionType())
              && sol.getSolutionDataProvider().getPrimaryKey().equals(inExtension.getPrimaryKey())) {
        //as long as this data provider extension is referred to by this problem then we're NOT going to delete it
        return true;
      } else if (sol.getSolutionSolveStrategy().getExtensionType().equals(inExtension.getExtensionType())
              && sol.getSolutionSolveStrategy().getPrimaryKey().equals(inExtension.getPrimaryKey())) {
        //same test as for data provider, but for solve strategy
        return true;
      }
      //TODO check against config provider and solve status handler
    }
    // Reached when no solution matched, including when the table is empty.
    return false;

  }

  /**
   * Delete the problem solutions of the problem type at the scope level of the user context,
   * then delete the extensions they referred to. The problem type itself is kept.
   *
   * @param inUserContext
   * @param inHibernateApi
   * @param inProblemTypeId
   */
  public static void deleteProblemDefinitionButNotType(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final String inProblemTypeId)
          throws BizViolation {
    //get the problem type from the database
    final ProblemType problemType = getProblemTypeDefinition(inHibernateApi, inProblemTypeId);
    // As in deleteProblemDefinition, a missing problem type ends the method quietly.
    if (problemType == null) return;

    //get the problem solution
    final ScopeCoordinates scopeCoordinate = inUserContext.getScopeCoordinate();

    //delete solutions, which has extensions within

    List<ProblemSolution> problemSolutionList = getAllProblemSolutions(scopeCoordinate, inHibernateApi, problemType.getGkey());

    //collect all the extension names while deleting the solutions; the extensions are deleted after the loop
    final List<String> strategyExtNamesToDelete = new ArrayList<String>();
    // Extension names are queued in four lists, one per extension kind, and deleted only after
    // every solution is gone. Names are added once per solution, so an extension shared by two
    // solutions appears twice in its list.
    final List<String> dataProviderExtNamesToDelete = new ArrayList<String>();
    final List<String> configurationExtNamesToDelete = new ArrayList<String>();
    final List<String> statusHandlerExtNamesToDelete = new ArrayList<String>();

    //the ones on the solution
    for (ProblemSolution problemSolution : problemSolutionList) {
      //These are all the extNames: strat dp config resulthandler we may want to delete
      final String strategyExtName = problemSolution.getSolutionSolveStrategy().getExtName();
      final String dataProviderExtName = problemSolution.getSolutionDataProvider().getExtName();

      //lets check to see if problem solution has any config files set on it
      String configurationExtName = "";
      // Absent configuration and status handler extensions are kept as empty strings, and those
      // are filtered out before queuing.
      if (problemSolution.getSolutionConfiguration() != null) {
        configurationExtName = problemSolution.getSolutionConfiguration().getExtName();
      }
      String statusHandlerExtName = "";
      if (problemSolution.getSolutionStatusHandler() != null) {
        statusHandlerExtName = problemSolution.getSolutionStatusHandler().getExtName();
      }

      //clear the solution entity and predicate before deleting the solution
      if (problemSolution.getSolutionEntity() != null) {
        // Only when a solution entity is set are the predicate and entity cleared, saved and
        // flushed. The stored solution then no longer holds them when the delete runs.
        problemSolution.setSolutionPredicate(null);
        problemSolution.setSolutionEntity(null);
        inHibernateApi.saveOrUpdate(problemSolution);
        inHibernateApi.flush();
      }
      
      // Unlike deleteProblemDefinition, a failed deletion here throws BizFailure. The remaining
      // solutions and all the queued extension deletions are skipped.
      deleteProblemSolution(inUserContext, problemSolution);

      //set extensions to delete
      strategyExtNamesToDelete.add(strategyExtName);
      dataProviderExtNamesToDelete.add(dataProviderExtName);
      // An empty name means the solution had no extension of this kind, so nothing is queued for
      // it.
      if (!configurationExtName.isEmpty()) {
        configurationExtNamesToDelete.add(configurationExtName);
      }
      if (!statusHandlerExtName.isEmpty()) {
        statusHandlerExtNamesToDelete.add(statusHandlerExtName);
      }
    }

    //now lets delete all the extensions
    for (String strategyExtName : strategyExtNamesToDelete) {
      // Unlike deleteProblemDefinition, no check is made for other solutions that refer to the
      // extension before it is deleted at the user context scope.
      ExtensionTestUtils.deleteExtension(inUserContext, strategyExtName, scopeCoordinate);
    }
    for (String dataProviderExtName : dataProviderExtNamesToDelete) {
      ExtensionTestUtils.deleteExtension(inUserContext, dataProviderExtName, scopeCoordinate);
    }

    for (String configurationExtName : configurationExtNamesToDelete) {
      ExtensionTestUtils.deleteExtension(inUserContext, configurationExtName, scopeCoordinate);
    }
    for (String statusHandlerExtName : statusHandlerExtNamesToDelete) {
      ExtensionTestUtils.deleteExtension(inUserContext, statusHandlerExtName, scopeCoordinate);
    }
    
  }

  /**
   * Looks up the type by id and removes it only when it is not system provided. The id must name
   * an existing type. A missing one leaves problemType null, and reading its flag then throws.
   */
  public static void deleteProblemType(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final String inProblemTypeId) {
    ProblemType problemType = getProblemTypeDefinition(inHibernateApi, inProblemTypeId);
    if(problemType.getProbtypeSystemProvided()==Boolean.FALSE) {
      deleteProblemType(inUserContext, problemType);
    }
  }

  /**
   * Creates the problem type if needed, creates or updates the extensions and saves the problem solution.
   *
   * @param inUserContext
   * @param inHibernateApi
   */
  @Nullable
  public static ProblemSolution loadProblemDefinition(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final String inStrategyName,
                                                      @NotNull final String inStrategyContent, @NotNull final String inDataProviderName, @NotNull final String inDataProviderContent,
                                                      @NotNull final String inProblemTypeId, @NotNull final String inProblemTypeSolution, @Nullable final String inProblemTypeContext)
          throws BizViolation {


    // Delegates with inForceCreationOfNewProblemSolution false, so an active solution already
    // stored for the type and scope is reused and overwritten.
    return loadProblemDefinition(inUserContext, inHibernateApi, inStrategyName, inStrategyContent,
            inDataProviderName, inDataProviderContent,
            inProblemTypeId, inProblemTypeSolution, inProblemTypeContext, false);

  }

  /**
   * Creates the problem type if needed, creates or updates the extensions and saves the problem solution.
   *
   * @param inUserContext
   * @param inHibernateApi
   * @param inForceCreationOfNewProblemSolution
   */
  @Nullable
  public static ProblemSolution loadProblemDefinition(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final String inStrategyName,
                                                      @NotNull final String inStrategyContent, @NotNull final String inDataProviderName, @NotNull final String inDataProviderContent,
                                                      @NotNull final String inProblemTypeId, @NotNull final String inProblemTypeSolution, @Nullable final String inProblemTypeContext,
                                                      final boolean inForceCreationOfNewProblemSolution)
          throws BizViolation {

    // Logged at info level; the static block below makes sure info is enabled for this logger.
    LOGGER.info("loading problem definition " + inProblemTypeId);

    // Finds the problem type by id or creates it. An existing type keeps its stored solution and
    // context, even if the arguments differ.
    ProblemType problemType = loadProblemTypeDefinition(inHibernateApi, inProblemTypeId, inProblemTypeSolution, inProblemTypeContext);

    // In this overload the extensions and solution use the user context scope as is. The overload
    // with configuration and status handler lifts a level-4 scope to levels 1 to 3.
    final ScopeCoordinates scopeCoordinate = inUserContext.getScopeCoordinate();

    // Both extensions are Groovy and are created or updated by name at the same scope. Their
    // source content is replaced when the extension already exists.
    final Extension dataProvider = ExtensionTestUtils.createOrUpdateExtensionAtGivenScopeAndReturnExtension(inUserContext, OptimizationExtensionTypes.OPT_DATA_PROVIDER.getTypeId(),
            ExtensionLanguageEnum.GROOVY,
            inDataProviderName,
            inDataProviderContent, scopeCoordinate);

    final Extension solveStrategy = ExtensionTestUtils.createOrUpdateExtensionAtGivenScopeAndReturnExtension(inUserContext, OptimizationExtensionTypes.OPT_SOLVE_STRATEGY.getTypeId(),
            ExtensionLanguageEnum.GROOVY,
            inStrategyName,
            inStrategyContent, scopeCoordinate);

    // Nulls are passed for the configuration provider and status handler. loadProblemSolution sets
    // both fields without a check, so a reused solution loses any it had.
    ProblemSolution problemSolution = loadProblemSolution(scopeCoordinate, inHibernateApi, problemType, dataProvider, solveStrategy, null, null, inForceCreationOfNewProblemSolution);

    return problemSolution;

  }

  /**
   * Creates the problem type if needed, creates or updates the extensions and saves the problem solution.
   *
   * @param inUserContext
   * @param inHibernateApi
   */
  public static ProblemSolution loadProblemDefinition(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final String inStrategyName,
                                                      @NotNull final String inStrategyContent, @NotNull final String inDataProviderName, @NotNull final String inDataProviderContent,
                                                      final String inConfigurationProviderName, final String inConfigurationProviderContent, final String inSolveStatusHandlerName,
                                                      final String inSolveStatusHandlerContent,
                                                      @NotNull final String inProblemTypeId, @NotNull final String inProblemTypeSolution, @Nullable final String inProblemTypeContext)
          throws BizViolation {

    // Delegates with inForceCreationOfNewProblemSolution false, so an existing active solution is
    // reused.
    return loadProblemDefinition(inUserContext, inHibernateApi, inStrategyName, inStrategyContent, inDataProviderName, inDataProviderContent,
            inConfigurationProviderName, inConfigurationProviderContent, inSolveStatusHandlerName, inSolveStatusHandlerContent,
            inProblemTypeId, inProblemTypeSolution, inProblemTypeContext, false);
  }

  /**
   * Creates the problem type if needed, creates or updates the extensions and saves the problem solution.
   *
   * @param inUserContext
   * @param inHibernateApi
   * @param inForceCreationOfNewProblemSolution
   */
  public static ProblemSolution loadProblemDefinition(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final String inStrategyName,
                                                      @NotNull final String inStrategyContent, @NotNull final String inDataProviderName, @NotNull final String inDataProviderContent,
                                                      final String inConfigurationProviderName, final String inConfigurationProviderContent, final String inSolveStatusHandlerName,
                                                      final String inSolveStatusHandlerContent,
                                                      @NotNull final String inProblemTypeId, @NotNull final String inProblemTypeSolution, @Nullable final String inProblemTypeContext,
                                                      final boolean inForceCreationOfNewProblemSolution)
          throws BizViolation {

    // Same find-or-create step for the problem type as in the two-extension overload.
    ProblemType problemType = loadProblemTypeDefinition(inHibernateApi, inProblemTypeId, inProblemTypeSolution, inProblemTypeContext);

    // The caller's context is used unchanged for every extension call below; only the scope
    // coordinate may be replaced.
    UserContext usercontext = inUserContext;

    //at scope level 4 the extensions are stored at the scope of levels 1 to 3
    ScopeCoordinates  scopeCoordinate = inUserContext.getScopeCoordinate();
    // The reduced coordinate built here is also passed to loadProblemSolution, so the
    // active-solution lookup and the stored scope level use it too. For example, coordinates (a,
    // b, c, d) become (a, b, c). The casts require the level 1 to 3 coordinates to be Long values.
    if (scopeCoordinate.getMostSpecificScopeLevel() == (ScopeCoordinates.SCOPE_LEVEL_4)) {
      scopeCoordinate =  new ScopeCoordinates((Long) scopeCoordinate.getScopeLevelCoord(ScopeCoordinates.SCOPE_LEVEL_1),
              (Long) scopeCoordinate.getScopeLevelCoord(ScopeCoordinates.SCOPE_LEVEL_2),
              (Long) scopeCoordinate.getScopeLevelCoord(ScopeCoordinates.SCOPE_LEVEL_3));
    }

    // The strategy is created before the data provider here; both are Groovy extensions at the
    // possibly reduced scope.
    final Extension solveStrategy = ExtensionTestUtils.createOrUpdateExtensionAtGivenScopeAndReturnExtension(usercontext, OptimizationExtensionTypes.OPT_SOLVE_STRATEGY.getTypeId(),
            ExtensionLanguageEnum.GROOVY, inStrategyName,
            inStrategyContent, scopeCoordinate);

    final Extension dataProvider = ExtensionTestUtils.createOrUpdateExtensionAtGivenScopeAndReturnExtension(usercontext, OptimizationExtensionTypes.OPT_DATA_PROVIDER.getTypeId(),
            ExtensionLanguageEnum.GROOVY, inDataProviderName, inDataProviderContent, scopeCoordinate);

    Extension configProvider = null;
    // The configuration provider is created only when both its name and content are non-empty.
    // Otherwise it stays null, and the solution's configuration field is cleared.
    if (!StringUtils.isEmpty(inConfigurationProviderName) && !StringUtils.isEmpty(inConfigurationProviderContent)) {
      configProvider = ExtensionTestUtils.createOrUpdateExtensionAtGivenScopeAndReturnExtension(usercontext, OptimizationExtensionTypes.OPT_CONFIGURATION_PROVIDER.getTypeId(),
              ExtensionLanguageEnum.GROOVY, inConfigurationProviderName, inConfigurationProviderContent, scopeCoordinate);
    }

    Extension solveStatusHandler = null;
    if (!StringUtils.isEmpty(inSolveStatusHandlerName) && !StringUtils.isEmpty(inSolveStatusHandlerContent)) {
      // The status handler is stored under the OPT_RESULT_HANDLER extension type, with the same
      // rule that both name and content must be non-empty.
      solveStatusHandler = ExtensionTestUtils.createOrUpdateExtensionAtGivenScopeAndReturnExtension(usercontext, OptimizationExtensionTypes.OPT_RESULT_HANDLER.getTypeId(),
              ExtensionLanguageEnum.GROOVY, inSolveStatusHandlerName, inSolveStatusHandlerContent, scopeCoordinate);
    }

    // Null configuration or status handler arguments are passed through as they are, which clears
    // those fields on a reused solution.
    ProblemSolution problemSolution = loadProblemSolution(scopeCoordinate, inHibernateApi, problemType, dataProvider, solveStrategy, configProvider, solveStatusHandler, inForceCreationOfNewProblemSolution);

    return problemSolution;

  }

  /**
   * This is a convenient way to define a problemSolution (inc problem type) with minimal knowledge.
   *
   * @param inUserContext
   * @param inHibernateApi
   * @param inProblemTypeId
   * @param inProblemTypeSolution
   * @param inProblemTypeContext
   */
  public static ProblemSolution loadProblemDefinition(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final File inStrategy,
                                                      @NotNull
                                                      final File inDataProvider, final File inProblemConfigurationProvider, @NotNull final String inProblemTypeId, @NotNull final String inProblemTypeSolution,
                                                      @Nullable final String inProblemTypeContext) throws IOException, BizViolation {
    // Delegates with inForceCreationOfNewProblemSolution false.
    return loadProblemDefinition(inUserContext, inHibernateApi, inStrategy, inDataProvider, inProblemConfigurationProvider, inProblemTypeId,
            inProblemTypeSolution, inProblemTypeContext, false);
  }

  /**
   * This is a convenient way to define a problemSolution (inc problem type) with minimal knowledge.
   *
   * @param inUserContext
   * @param inHibernateApi
   * @param inProblemTypeId
   * @param inProblemTypeSolution
   * @param inProblemTypeContext
   * @param inForceCreationOfNewProblemSolution
   */
  public static ProblemSolution loadProblemDefinition(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final File inStrategy,
                                                      @NotNull
                                                      final File inDataProvider, final File inProblemConfigurationProvider, @NotNull final String inProblemTypeId, @NotNull final String inProblemTypeSolution,
                                                      @Nullable final String inProblemTypeContext, final boolean inForceCreationOfNewProblemSolution) throws IOException, BizViolation {

    // Extension names come from the file names with a trailing ".groovy" removed, and the content
    // is the file read line by line.
    final String strategyName = getExtensionName(inStrategy.getName());
    final String strategyContent = getFileContent(inStrategy);
    final String dataProviderName = getExtensionName(inDataProvider.getName());
    final String dataProviderContent = getFileContent(inDataProvider);

    // The configuration provider file is dereferenced without a null check, so this overload needs
    // all three files. For example, "MyConfig.groovy" becomes extension "MyConfig". The status
    // handler is passed as null, which the string overload skips.
    final String problemConfigProviderName = getExtensionName(inProblemConfigurationProvider.getName());
    final String problemConfigProviderContent = getFileContent(inProblemConfigurationProvider);

    return loadProblemDefinition(inUserContext, inHibernateApi, strategyName, strategyContent,
            dataProviderName, dataProviderContent, problemConfigProviderName, problemConfigProviderContent, null, null, inProblemTypeId, inProblemTypeSolution, inProblemTypeContext, inForceCreationOfNewProblemSolution);

  }

  /**
   * This is a convenient way to define a problemSolution (inc problem type) with minimal knowledge.
   *
   * @param inUserContext
   * @param inHibernateApi
   * @param inProblemTypeId
   * @param inProblemTypeSolution
   * @param inProblemTypeContext
   */
  public static ProblemSolution loadProblemDefinition(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final File inStrategy,
                                                      @NotNull
                                                      final File inDataProvider, final File inConfigurationProvider, final File inStatusHandler, @NotNull final String inProblemTypeId,
                                                      @NotNull
                                                      final String inProblemTypeSolution, @Nullable final String inProblemTypeContext) throws IOException, BizViolation {
    // Strategy and data provider files are required and read the same way as in the other file
    // overloads.
    final String strategyName = getExtensionName(inStrategy.getName());
    final String strategyContent = getFileContent(inStrategy);
    final String dataProviderName = getExtensionName(inDataProvider.getName());
    final String dataProviderContent = getFileContent(inDataProvider);

    String configProviderName = null;
    String configProviderContent = null;

    // Here the configuration and status handler files are optional. A null file leaves the name
    // and content null, and the string overload then skips that extension.
    if (inConfigurationProvider != null) {
      configProviderName = getExtensionName(inConfigurationProvider.getName());
      configProviderContent = getFileContent(inConfigurationProvider);
    }

    String statusHandlerName = null;
    String statusHandlerContent = null;

    if (inStatusHandler != null) {
      statusHandlerName = getExtensionName(inStatusHandler.getName());
      statusHandlerContent = getFileContent(inStatusHandler);
    }

    // This string overload has no force flag, so it runs with inForceCreationOfNewProblemSolution
    // false.
    return loadProblemDefinition(inUserContext, inHibernateApi, strategyName, strategyContent, dataProviderName, dataProviderContent,
            configProviderName, configProviderContent, statusHandlerName, statusHandlerContent,
            inProblemTypeId, inProblemTypeSolution, inProblemTypeContext);
  }

  /**
   * This is a convenient way to define a problemSolution (inc problem type) with minimal knowledge.
   *
   * @param inUserContext
   * @param inHibernateApi
   * @param inProblemTypeId
   * @param inProblemTypeSolution
   * @param inProblemTypeContext
   */
  public static ProblemSolution loadProblemDefinition(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final File inStrategy,
                                                      @NotNull
                                                      final File inDataProvider, @NotNull final String inProblemTypeId,
                                                      @NotNull
                                                      final String inProblemTypeSolution, @Nullable final String inProblemTypeContext) throws IOException, BizViolation {
    // Delegates with inForceCreationOfNewProblemSolution false.
    return loadProblemDefinition(inUserContext, inHibernateApi, inStrategy, inDataProvider, inProblemTypeId, inProblemTypeSolution, inProblemTypeContext, false);
  }

  /**
   * This is a convenient way to define a problemSolution (inc problem type) with minimal knowledge.
   *
   * @param inUserContext
   * @param inHibernateApi
   * @param inProblemTypeId
   * @param inProblemTypeSolution
   * @param inProblemTypeContext
   * @param inForceCreationOfNewProblemSolution
   */
  public static ProblemSolution loadProblemDefinition(@NotNull final UserContext inUserContext, @NotNull final HibernateApi inHibernateApi, @NotNull final File inStrategy,
                                                      @NotNull
                                                      final File inDataProvider, @NotNull final String inProblemTypeId,
                                                      @NotNull
                                                      final String inProblemTypeSolution, @Nullable final String inProblemTypeContext,
                                                      final boolean inForceCreationOfNewProblemSolution) throws IOException, BizViolation {

    // Only the strategy and data provider are read, so the resulting solution has no configuration
    // provider and no status handler.
    final String strategyName = getExtensionName(inStrategy.getName());
    final String strategyContent = getFileContent(inStrategy);
    final String dataProviderName = getExtensionName(inDataProvider.getName());
    final String dataProviderContent = getFileContent(inDataProvider);

    return loadProblemDefinition(inUserContext, inHibernateApi, strategyName, strategyContent, dataProviderName, dataProviderContent, inProblemTypeId,
            inProblemTypeSolution, inProblemTypeContext, inForceCreationOfNewProblemSolution);

  }

  /**
   * Strips exactly one trailing ".groovy", case-sensitively. For example, "Strategy.groovy"
   * becomes "Strategy", "a.groovy.groovy" becomes "a.groovy", and "Strategy.GROOVY" or "Strategy"
   * are returned unchanged.
   */
  public static String getExtensionName(String inFileName) {
    final String SUFFIX = ".groovy";
    // The seven-character suffix length is subtracted, so "X.groovy" (length 8) yields
    // substring(0, 1), which is "X".
    return inFileName.endsWith(SUFFIX) ? inFileName.substring(0, inFileName.length() - SUFFIX.length()) : inFileName;

  }

  /**
   * Loads the path through ResourceUtils.loadResource rather than opening the file directly, then
   * reads it with the platform default charset. Each line gets a '\n' appended, so CRLF endings
   * become LF and non-empty content always ends with a newline. An empty resource yields "".
   */
  public static String getFileContent(File inFile) throws IOException {
    StringBuilder content = new StringBuilder();

    BufferedReader buffer = null;
    InputStreamReader stream = null;

    try {
      String filePath = inFile.getPath();
      Resource resource = ResourceUtils.loadResource(filePath);
      if (resource == null) {
        // A null resource becomes a FileNotFoundException that names the path, so callers see an
        // IOException rather than a null content.
        throw new FileNotFoundException("Resource not found at " + filePath);
      }
      stream = new InputStreamReader(resource.getInputStream());
      buffer = new BufferedReader(stream);
      String bufferedContent = null;
      while ((bufferedContent = buffer.readLine()) != null) {
        content.append(bufferedContent).append('\n');
      }
    } finally {
      // The closes sit in finally so the reader is released even when readLine throws. The
      // buffered reader is closed first, then the stream reader it wraps.
      if (buffer != null) {
        buffer.close();
      }
      if (stream != null) {
        stream.close();
      }
    }
    return content.toString();
  }

  //...............helper methods...........................

  public static ProblemType loadProblemTypeDefinition(@NotNull final HibernateApi inHibernateApi, @NotNull final String inProblemTypeId, @NotNull final String inProblemTypeSolution, @Nullable final String inProblemTypeContext) {
    // An existing type is returned unchanged. Only a missing type is created from the arguments.
    ProblemType problemType = getProblemTypeDefinition(inHibernateApi, inProblemTypeId);
    if (problemType != null) return problemType;

    problemType = new ProblemType();
    problemType.setProbtypeId(inProblemTypeId);
    // New types are marked as not system provided, which lets deleteProblemDefinition and
    // deleteProblemType remove them later.
    problemType.setProbtypeSystemProvided(false);
    problemType.setProbtypeSolution(inProblemTypeSolution);
    problemType.setProbtypeContext(inProblemTypeContext);
    // Saved but not flushed; the caller's session writes it out later.
    inHibernateApi.save(problemType);
    return problemType;

  }

  /**
   * Reuses the first active solution for the type at the coordinate's most specific scope level,
   * or builds a new one when none exists or creation is forced. It then overwrites the solution's
   * links and flags and saves it. For example, with one active solution stored and force false,
   * that solution is updated in place. With force true, a second solution is added next to it.
   */
  private static ProblemSolution loadProblemSolution(@NotNull final ScopeCoordinates inScopeCoordinate, @NotNull final HibernateApi inHibernateApi, @NotNull final ProblemType inProblemType,
                                                     @NotNull final Extension inDataProvider, @NotNull final Extension inSolveStrategy, @Nullable Extension inConfigProvider,
                                                     @Nullable Extension inSolveStatusHandler, boolean inForceCreationOfNewProblemSolution) {
    IProblemSolutionFinder problemSolutionFinder = ((ProblemSolutionFinder) (Roastery.getBean("problemSolutionFinder")));

    // Only active solutions at the most specific scope level are considered; inactive ones never
    // get reused.
    List<ProblemSolution> problemSolutionColl = problemSolutionFinder.findActiveProblemSolution(inProblemType.getGkey(), inScopeCoordinate.getMostSpecificScopeLevel());
    ProblemSolution problemSolution = null;
    // When several active solutions match, the first one in the finder's order is reused and the
    // others are left as they are.
    if (!problemSolutionColl.isEmpty() && !inForceCreationOfNewProblemSolution) {
      problemSolution = problemSolutionColl.get(0);
    } else {
      problemSolution = new ProblemSolution();
    }

    // The id is reset to the current time in milliseconds on every load, including when a solution
    // is reused. Two loads within the same millisecond get the same id.
    problemSolution.setSolutionId(String.valueOf(System.currentTimeMillis()));
    problemSolution.setSolutionProblemType(inProblemType);
    problemSolution.setSolutionDataProvider(inDataProvider);
    problemSolution.setSolutionSolveStrategy(inSolveStrategy);

    // Both fields are set even when null, so a reused solution loses a configuration or status
    // handler it had before.
    problemSolution.setSolutionConfiguration(inConfigProvider);
    problemSolution.setSolutionStatusHandler(inSolveStatusHandler);


    // The stored scope uses getMaxScopeLevel, while the lookup above used
    // getMostSpecificScopeLevel. The level is cast to int to fetch its coordinate.
    long scope = inScopeCoordinate.getMaxScopeLevel();
    Serializable scopeGkey = inScopeCoordinate.getScopeLevelCoord((int) scope);
    problemSolution.setSolutionScopeLevel(scope);
    // The scope gkey is written only when that level has a coordinate. On a reused solution a
    // previous gkey then stays in place.
    if (scopeGkey != null) problemSolution.setSolutionScopeGkey(String.valueOf(scopeGkey));

    // Every solution loaded here is marked as user provided and active, whatever its earlier
    // state.
    problemSolution.setSolutionSystemProvided(Boolean.FALSE);
    problemSolution.setSolutionIsActive(Boolean.TRUE);
    // The default description applies only when none is set, so a reused solution keeps its own.
    if (problemSolution.getSolutionDescription() == null) {
      problemSolution.setSolutionDescription(("Sample solution description"));
    }

    // saveOrUpdate covers both branches above: it inserts a new solution and updates a reused one.
    inHibernateApi.saveOrUpdate(problemSolution);
    return problemSolution;
  }

  /**
   * Returns the solutions of the given type stored at the coordinate's most specific scope level,
   * as a raw List of ProblemSolution. The query goes through HibernateApi.getInstance().
   */
  public static List getAllProblemSolutions(ScopeCoordinates inScopeCoordinate, HibernateApi inHibernateApi, Serializable inProblemTypeGkey) {
    DomainQuery domainQuery = QueryUtils.createDomainQuery("ProblemSolution");
    // Two equality predicates are added, so a solution must match both the problem type gkey and
    // the scope level.
    domainQuery.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_PROBLEM_TYPE, inProblemTypeGkey));
    domainQuery.addDqPredicate(PredicateFactory.eq(OptimizationField.SOLUTION_SCOPE_LEVEL, inScopeCoordinate.getMostSpecificScopeLevel()));

    List<ProblemSolution> problemSolutions = HibernateApi.getInstance().findEntitiesByDomainQuery(domainQuery);
    return problemSolutions;
  }

  /**
   * Loads the solution by gkey, sets its active flag and saves it without flushing. Only active
   * solutions are picked up by loadProblemSolution.
   */
  public static ProblemSolution activateInactivateProblemSolution(HibernateApi inHibernateApi, Serializable inProblemSolutionGKey, boolean inActivate) {
    ProblemSolution problemSolution = ProblemSolution.hydrate(inProblemSolutionGKey);
    problemSolution.setSolutionIsActive(inActivate);
    inHibernateApi.save(problemSolution);

    return problemSolution;
  }

  /**
   * Builds a ProblemSolver whose data provider initialization and strategy run call the extensions
   * directly through the overridden methods, then attaches the given extensions. It returns the
   * solver unstarted. The configuration provider may be null, and the completion event class name
   * is passed to setProblemTypeSolution. A BizViolation from construction or setup is rethrown
   * unchecked as BizFailure.
   */
  @NotNull
  public static IProblemSolver getProblemSolverForTesting(@NotNull UserContext inUserContext, @NotNull String inProblemTypeId, @NotNull IExtension inDataProviderExtension, @NotNull IExtension inSolveStrategyExtension, @Nullable IExtension inConfigProviderExtension, final @NotNull String inSolveCompletionEventClassName) {
    try {
      ProblemSolver problemSolver = new ProblemSolver(inUserContext, inProblemTypeId) {
        @Override
        protected void initializeDataProvider() {
          getDataProvider().initialize();
        }

        @Override
        protected ISolveCompletionEvent executeStrategy() {
          return getSolveStrategy().executeStrategy();
        }
      };

      problemSolver.setDataProviderExtension(inDataProviderExtension);
      problemSolver.setSolveStrategyExtension(inSolveStrategyExtension);
      problemSolver.setConfigProviderExtension(inConfigProviderExtension);
      problemSolver.setProblemTypeSolution(inSolveCompletionEventClassName);

      return problemSolver;
    } catch (BizViolation inViolation) {
      throw BizFailure.wrap(inViolation);
    }
  }


  @NotNull
  public static JobConfiguration findOrCreateJobConfiguration(@NotNull String inJobConfigurationId, @NotNull JobConfiguration inJobConfigurationIfCreated) {

    // Looks the job configuration up by its id through a single equality predicate.
    DomainQuery dq = QueryUtils.createDomainQuery("JobConfiguration").addDqPredicate(PredicateFactory.eq(OptimizationField.JOBCONFIG_ID, inJobConfigurationId));
    // When none is found, the passed configuration is saved and returned. For example, a first
    // call with id "J1" stores the argument, and a later call finds that row and ignores its own
    // argument.
    JobConfiguration jobConfiguration = (JobConfiguration) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    if (jobConfiguration == null) {

      HibernateApi.getInstance().save(inJobConfigurationIfCreated);
      jobConfiguration = inJobConfigurationIfCreated;
    }
    return jobConfiguration;

  }


  /**
   * Deletes every stored optimization result.
   */
  public static void purgeOptimizationResults() {
    // A domain query with no predicate matches every row of the entity. It runs on the current
    // HibernateApi instance with no user context or persistence template.
    HibernateApi.getInstance().deleteByDomainQuery(QueryUtils.createDomainQuery("OptimizationResults"));
  }

  /**
   * Returns null when no type has the id, which the delete and load methods treat as "not defined
   * yet".
   */
  private static ProblemType getProblemTypeDefinition(HibernateApi inHibernateApi, String inProblemTypeId) {
    DomainQuery domainQuery = QueryUtils.createDomainQuery("ProblemType");
    domainQuery.addDqPredicate(PredicateFactory.eq(OptimizationField.PROBTYPE_ID, inProblemTypeId));

    return (ProblemType) inHibernateApi.getUniqueEntityByDomainQuery(domainQuery);
  }

  /**
   * Delete ProblemType
   *
   * @param inUserContext
   * @param inProblemType
   */
  private static void deleteProblemType(final UserContext inUserContext, final ProblemType inProblemType) {
    // The delete runs inside a PersistenceTemplate transaction under the given user context.
    // Errors come back in the message collector instead of being thrown from the callback, so they
    // are checked after invoke.
    final HibernateApi hibernateApi = HibernateApi.getInstance();
    PersistenceTemplate template = new PersistenceTemplate(inUserContext);
    MessageCollector messageCollector = template.invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        hibernateApi.delete(inProblemType, true);
      }
    });
    if (messageCollector.hasError()) {
      // Only the first message is logged, while the thrown BizFailure carries the whole collector.
      LOGGER.error("Problem Type could not be deleted. Exception: " + messageCollector.getMessages().get(0));
      throw BizFailure.create("Failed to delete problem type " + inProblemType + "due to" + messageCollector);
    }

  }

  /**
   * Deletes one solution in its own PersistenceTemplate transaction under the given user context.
   * Callers that loop over solutions therefore commit each delete separately. Errors are gathered
   * in the message collector, the first one is logged, and a BizFailure is thrown.
   */
  public static void deleteProblemSolution(final UserContext inUserContext, final ProblemSolution inProblemSolution) {

    final HibernateApi hibernateApi = HibernateApi.getInstance();
    PersistenceTemplate template = new PersistenceTemplate(inUserContext);
    MessageCollector messageCollector = template.invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        hibernateApi.delete(inProblemSolution, true);
      }
    });
    if (messageCollector.hasError()) {
      LOGGER.error("Problem Solution could not be deleted. Exception: " + messageCollector.getMessages().get(0));
      throw BizFailure.create("Failed to delete problem solution " + inProblemSolution + "due to" + messageCollector);
    }
  }

  /**
   * Run the problem solver and wait up to the given timeout for the status event.
   * Throws on failure or any status other than success.
   *
   * @param inUserContext
   * @param inProblemTypeString
   * @param inSolveContext
   * @param inTimeOutInMillis
   */
  public static ISolveStatusEvent runProblemSolver(@NotNull final UserContext inUserContext, @NotNull final String inProblemTypeString, @NotNull final ISolveContext inSolveContext, final long inTimeOutInMillis) {
    // A new client per call, so listeners or state from an earlier run are not shared.
    ProblemSolverClient client = new ProblemSolverClient(inUserContext, inProblemTypeString);
    try {
      client.solve(inSolveContext);
      // Blocks for at most the timeout. When that elapses, the TimeoutException is caught below
      // and rethrown wrapped in BizFailure.
      ISolveStatusEvent solveStatusEvent = client.get(inTimeOutInMillis, TimeUnit.MILLISECONDS);

      // A failure status is turned into a BizViolation from its messages. Any other status that is
      // not success is rejected as well, so a returned event is always a success.
      if (solveStatusEvent.isFailure()) {
        BizViolation bv = CarinaUtils.convertToBizViolation(solveStatusEvent.getMessages());
        throw BizFailure.wrap(bv);
      }
      if (!solveStatusEvent.isSuccess()) {
        throw BizFailure.create("solver reports status other than SUCCESS");
      }
      return solveStatusEvent;
    } catch (Exception inException) {
      throw BizFailure.wrap(inException);
    }
  }

  /**
   * Run the problem solver and wait for its completion without a timeout.
   * Fails if the run took longer than the expected time.
   *
   * @param inUserContext
   * @param inProblemTypeString
   * @param inSolveContext
   * @param inMaxExpectedMilliseconds
   */
  public static ISolveStatusEvent runProblemSolverWaitForCompletion(@NotNull final UserContext inUserContext, @NotNull final String inProblemTypeString, @NotNull final ISolveContext inSolveContext, final long inMaxExpectedMilliseconds) {
    // Delegates with no event listeners.
    return runProblemSolverWaitForCompletion(inUserContext, inProblemTypeString, inSolveContext, null, inMaxExpectedMilliseconds);
  }

  /**
   * Run the problem solver with the given event listeners and wait for its completion without a timeout.
   * Fails if the run took longer than the expected time.
   *
   * @param inUserContext
   * @param inProblemTypeString
   * @param inSolveContext
   * @param inProblemSolverEventListeners
   * @param inMaxExpectedMilliseconds
   */
  public static ISolveStatusEvent runProblemSolverWaitForCompletion(@NotNull final UserContext inUserContext, @NotNull final String inProblemTypeString, @NotNull final ISolveContext inSolveContext, @Nullable List<ProblemSolverEventListener> inProblemSolverEventListeners, final long inMaxExpectedMilliseconds) {
    ProblemSolverClient client = new ProblemSolverClient(inUserContext, inProblemTypeString);
    try {
      // The start time is taken before listeners are added and the solve is submitted, so the
      // elapsed time covers submission and the whole wait.
      long mark = System.currentTimeMillis();
      if (inProblemSolverEventListeners != null) {
        for (ProblemSolverEventListener listener : inProblemSolverEventListeners) {
          client.addEventListener(listener);
        }
      }
      client.solve(inSolveContext);
      LOGGER.info("this thread will wait indefinitely for the results of: " + inProblemTypeString);
      ISolveStatusEvent solveStatusEvent;

      try {
        // No timeout here: the thread blocks until the solver completes or the thread is
        // interrupted.
        solveStatusEvent = client.get();
      } catch (InterruptedException e) {
        // Restore interrupted state...
        Thread.currentThread().interrupt();
        // The interrupt flag is restored and the running solve cancelled before the interruption
        // is rethrown as BizFailure.
        client.cancel(true);
        throw BizFailure.wrap(e);
      }
      if (solveStatusEvent.isFailure()) {
        BizViolation bv = CarinaUtils.convertToBizViolation(solveStatusEvent.getMessages());
        throw BizFailure.wrap(bv);
      }
      // The elapsed-time check runs only after the solver finished without failure. For example,
      // with a maximum of 5000 ms and a run of 7200 ms, a TimeoutException is wrapped and thrown
      // even though the solve completed. Unlike the timed runner, a status that is neither failure
      // nor success is returned.
      long elapsed = System.currentTimeMillis() - mark;
      LOGGER.info("problem solver complete: " + inProblemTypeString + " elapsed time: " + elapsed + "ms");
      if (elapsed > inMaxExpectedMilliseconds) {
        String message = inProblemTypeString + " runtime exceeded: " + inMaxExpectedMilliseconds + "ms, throwing TimeoutException";
        LOGGER.error(message);
        throw BizFailure.wrap(new TimeoutException(message));
      }

      return solveStatusEvent;
    } catch (Exception e) {
      throw BizFailure.wrap(e);
    }
  }

  /**
   * Submits the solve with a status listener and returns without waiting. Results reach the caller
   * only through the listener, and only errors raised while submitting are wrapped in BizFailure.
   */
  public static void runProblemSolver(@NotNull final UserContext inUserContext, @NotNull final String inProblemTypeString, @NotNull final ISolveContext inSolveContext, ProblemSolverStatusEventListener inProblemSolverStatusEventListener) {
    ProblemSolverClient client = new ProblemSolverClient(inUserContext, inProblemTypeString);
    try {

      client.solve(inProblemSolverStatusEventListener, inSolveContext);
    } catch (Exception inException) {
      throw BizFailure.wrap(inException);
    }
  }

  /**
   * Static fields and static blocks run in textual order, and this field comes before the static
   * block below, so LOGGER is set when that block runs.
   */
  private static final Logger LOGGER = Logger.getLogger(OptimizationTestUtils.class);

  static {
    // Raises this logger to INFO only when info is disabled for it, so the info logs above appear
    // in test output. A logger already at DEBUG reports info enabled and keeps its level.
    if (!LOGGER.isInfoEnabled()) {

      LOGGER.setLevel(Level.INFO);
    }

  }


}
