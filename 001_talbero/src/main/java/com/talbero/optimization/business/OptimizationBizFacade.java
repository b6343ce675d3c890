package com.talbero.optimization.business;

import com.talbero.extension.business.Extension;
import com.talbero.extension.invocation.dynamiccode.IExtensionClassProvider;
import com.talbero.framework.ExtensionPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.scope.ScopedQueryUtils;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.framework.util.time.CodeTimer;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.business.api.IOptimizationManager;
import com.talbero.optimization.business.api.IProblemSolutionFinder;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.portal.IOptimizationBizFacade;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.api.ISolveStrategy;
import com.talbero.optimization.portal.solver.IProblemSolver;
import com.talbero.optimization.portal.solver.ProblemSolver;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.SolveStatusEvent;

import groovy.lang.GroovyClassLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns a problem type id into a configured ProblemSolver and runs it. Lookup, configuration and
 * validation failures are not thrown to the caller: each is appended to the message collector and
 * a FAILURE status event is returned.
 */
public class OptimizationBizFacade implements IOptimizationBizFacade {
  private static final Logger LOGGER = Logger.getLogger(OptimizationBizFacade.class);
  @SuppressWarnings({"InstanceVariableMayNotBeInitialized"})
  private final
  HibernateApi _hibernateApi;

  public OptimizationBizFacade() {
    _hibernateApi = HibernateApi.getInstance();
  }

  /**
   * The steps run in a fixed order: find the problem type, pick and apply its problem solution,
   * check the extensions are enabled, validate the solve context, then solve. Context validation
   * needs the resolved problem type, and only a configured solver can report whether its
   * extensions are enabled.
   */
  @Override
  public ISolveStatusEvent solveProblem(@NotNull UserContext inUserContext, @NotNull MessageCollector inOutMessageCollector,
                                        @NotNull String inProblemTypeId, @Nullable ISolveContext inSolveContext, @NotNull java.util.List<ProblemSolverEventListener> inEventListeners) {
    // Create the problem solver
    IProblemSolver problemSolver = new ProblemSolver(inUserContext, inProblemTypeId);
    for(ProblemSolverEventListener listener : inEventListeners) {
      // Add all of the event listeners passed in to the problem solver
      problemSolver.addEventListener(listener);
    }

    //Create a timer message heading that includes the problem name and user scope coordinates (if they exist)
    ScopeCoordinates scopeCoordinates = inUserContext.getScopeCoordinate();
    String userCoords;
    // The timer heading is problem type id, "@", then the user's business coordinates. With no
    // scope coordinates the literal "null" is used, and when the business coordinates are empty
    // ScopeCoordinates.toString() is used instead. For example, type "ABC" with business coords
    // "X" gives "ABC@X".
    if (scopeCoordinates == null) {
      userCoords = "null";
    } else {
      userCoords = scopeCoordinates.getBusinessCoords();
      if(StringUtils.isEmpty(userCoords)) {
        userCoords = scopeCoordinates.toString();
      }
    }
    String timerMessageHeading = problemSolver.getProblemTypeId() + "@" + userCoords;

    // Timer reports go to this class's logger at DEBUG, so they only appear when DEBUG is enabled
    // for it.
    CodeTimer timer = new CodeTimer(LOGGER, Level.DEBUG);

    timer.report(timerMessageHeading + ": started");
    ProblemType problemType;
    // Each inner try returns FAILURE at its own step. The outer catch only handles violations
    // thrown by solve() itself. The finally block reports "finished" on every path, including
    // those early returns.
    try {
      try {
        problemType = getProblemType(problemSolver.getProblemTypeId());
      } catch (BizViolation bv) {
        inOutMessageCollector.appendMessage(bv);
        return new SolveStatusEvent(inOutMessageCollector, ISolveStatusEvent.SolveStatusCode.FAILURE);
      }
      try {
        //Get the problem solution object
        ProblemSolution problemSolution = findProblemSolution(inUserContext, problemType, inSolveContext);
        //Configure the solver with the problem solution
        problemSolution.configureProblemSolver(problemSolver);
        //Validate that the Problem Solver Extensions are Enabled
        validateExtensionsEnabled(problemSolver);
      } catch (BizViolation bv) {
        inOutMessageCollector.appendMessage(bv);
        return new SolveStatusEvent(inOutMessageCollector, ISolveStatusEvent.SolveStatusCode.FAILURE);
      }
      timer.report(timerMessageHeading + ": configured");

      // This can also throw because of errors already in the collector, since validateSolveContext
      // turns any collector error into a violation.
      try {
        //Validate the solution context if one is present
        validateSolveContext(inUserContext, inOutMessageCollector, problemType, inSolveContext);
      } catch (BizViolation bv) {
        if (!inOutMessageCollector.hasError()) {
          inOutMessageCollector.appendMessage(bv);
        }
        return new SolveStatusEvent(inOutMessageCollector, ISolveStatusEvent.SolveStatusCode.FAILURE);
      }
      timer.report(timerMessageHeading + ": SolveContext [" + problemType.getProbtypeContext() + "] validated");

      //Run the solver
      return problemSolver.solve(inSolveContext);
    } catch (BizViolation inViolation) {
      //Append any message to the output message collector
      inOutMessageCollector.appendMessage(inViolation);
    } finally {
      timer.report(timerMessageHeading + ": finished");
    }
    //The solve failed with a violation, so return a failure event
    return new SolveStatusEvent(inOutMessageCollector, ISolveStatusEvent.SolveStatusCode.FAILURE);
  }

  /**
   * Find the solve context class for inProblemTypeId using inUserContext to scope the search for the correct problem solution if necessary
   * @param inUserContext User context to determine the user's scope principal and scope coordinate
   * @param inOutMessageCollector message collector
   * @param inProblemTypeId problem type id
   * @return solve context class
   */
  @Override
  @Nullable
  public Class<ISolveContext> getSolveContextClassFromProblemType(@NotNull UserContext inUserContext, @NotNull MessageCollector inOutMessageCollector, @NotNull String inProblemTypeId) {
    // Returns null when the problem type is missing or duplicated, with the violation appended. It
    // also returns null when the type has no context class, or when that class cannot be loaded.
    ProblemType problemType;
    try {
      problemType = getProblemType(inProblemTypeId);
    } catch (BizViolation bv) {
      inOutMessageCollector.appendMessage(bv);
      return null;
    }
    return getSolveContextClassFromProblemType(inUserContext, inOutMessageCollector, problemType);
  }

  @Override
  public DomainQuery getProblemSolutionQueryForBroadestViewableScope(UserContext inUserContext, MessageCollector inMessageCollector) {
    // Active solutions sort first, then solutions with larger scope level values.
    DomainQuery dq = ScopedQueryUtils.getEntityQueryForBroadestViewableScope(inUserContext, "ProblemSolution", OptimizationField.SOLUTION_SCOPE_LEVEL, OptimizationField.SOLUTION_SCOPE_GKEY);
    dq.addDqOrderings(new Ordering[]{
            new Ordering(Ordering.desc(OptimizationField.SOLUTION_IS_ACTIVE)),
            new Ordering(Ordering.desc(OptimizationField.SOLUTION_SCOPE_LEVEL))});
    return dq;
  }

  @Override
  public DomainQuery decorateDqWithAllowedProblemTypes(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessages, @NotNull DomainQuery inDomainQuery) {
    return getOptimizationManager().decorateDqWithAllowedProblemTypes(inUserContext, inMessages, inDomainQuery);
  }

  @Override
  public List<ValueHolder> getProblemTypesForExtension(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessages,
                                                       @NotNull Long inExtensionGkey, @NotNull MetafieldIdList inRequestedFields) {
    return getOptimizationManager().getProblemTypesForExtension(inExtensionGkey, inRequestedFields);
  }

  @Override
  public Serializable createExtensionWithProblemTypes(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessages,
                                                      @NotNull FieldChange inExtProblemTypes, @NotNull FieldChanges inFieldChanges) {
    return getOptimizationManager().createExtensionWithProblemTypes(inExtProblemTypes, inFieldChanges);
  }

  @Override
  public void updateExtensionWithProblemTypes(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessages, @NotNull Serializable inExtensionGkey,
                                              @NotNull FieldChange inExtProblemTypes, @NotNull FieldChanges inFieldChanges) {
    getOptimizationManager().updateExtensionWithProblemTypes(inExtensionGkey, inExtProblemTypes, inFieldChanges);
  }

  @Override
  public void deleteExtension(@NotNull UserContext inUserContext, @NotNull MessageCollector inMessages, @NotNull Serializable inExtensionGkey) {
    getOptimizationManager().deleteExtension(inExtensionGkey);
  }

  private IOptimizationManager getOptimizationManager() {
    return (IOptimizationManager) Roastery.getBean(IOptimizationManager.BEAN_ID);
  }

  /**
   * Find a problem type by looking up the problem type id
   * @param inProblemTypeId input problem type id
   * @return problem type matching the input problem type id
   * @throws BizViolation exception
   */
  @NotNull
  private ProblemType getProblemType(@NotNull String inProblemTypeId) throws BizViolation {
    // Exactly one problem type must match the id. None gives ERR_CANNOT_FIND_PROBLEM_TYPE, and
    // more than one gives ERR_DUPLICATE_PROBLEM_TYPE.
    DomainQuery dq = QueryUtils.createDomainQuery("ProblemType");
    dq.addDqPredicate(PredicateFactory.eq(OptimizationField.PROBTYPE_ID, inProblemTypeId));

    List<?> problemTypeList = _hibernateApi.findEntitiesByDomainQuery(dq);

    if (problemTypeList.isEmpty()) {
      throw BizViolation.create(OptimizationPropertyKeys.ERR_CANNOT_FIND_PROBLEM_TYPE, null, inProblemTypeId);
    }
    if (problemTypeList.size() > 1) {
      throw BizViolation.create(OptimizationPropertyKeys.ERR_DUPLICATE_PROBLEM_TYPE, null, inProblemTypeId);
    }

    return (ProblemType) problemTypeList.get(0);
  }

  /**
   * Get the solve context class by passing in a problem type by loading the class associated with the problem type
   * If the class cannot be found using the regular classloader then find the active problem solution and use the
   * class loader of its solve strategy extension to load the Groovy class
   *
   * @param inUserContext input user context
   * @param inOutMessageCollector message collector for error tracking
   * @param inProblemType input problem type
   * @return solve context class associated with the input problem type
   */
  @SuppressWarnings({"unchecked"})
  @Nullable
  private Class<ISolveContext> getSolveContextClassFromProblemType(@NotNull UserContext inUserContext, @NotNull MessageCollector inOutMessageCollector, @NotNull ProblemType inProblemType) {
    String solveContextClassName = inProblemType.getProbtypeContext();
    // A null class name returns null without adding a message, since a problem that uses the
    // global context has no class of its own.
    if (solveContextClassName == null) {
      // This is allowed if a problem uses the global context
      return null;
    }
    Class solveContextClass;
    try {
      // Class.forName only sees classes reachable from this class's loader. A context class
      // written in Groovy next to the solve strategy extension is only visible through the loader
      // that created that strategy's instance, hence the fallback.
      solveContextClass = Class.forName(solveContextClassName);
    } catch (ClassNotFoundException e) {
      //Regular classloader lookup has failed, try to load the groovy file
      //So we can use this new classloader we need to find the current problem definition
      ProblemSolution problemSolution;
      try {
        problemSolution = findProblemSolution(inUserContext, inProblemType, null);
      } catch (BizViolation bv) {
        inOutMessageCollector.appendMessage(bv);
        return null;
      }
      //Get the Groovy Class Loader of the current problem definition
      IExtensionClassProvider provider = (IExtensionClassProvider) PortalApplicationContext.getBean("extensionClassProvider");
      final Extension probSolutionSolveStrategyExtension = problemSolution.getSolutionSolveStrategy();
      //Instantiate the solve strategy extension
      Object solveStrategy;
      try {
        solveStrategy = provider.getExtensionClassInstance(probSolutionSolveStrategyExtension);
      } catch (BizViolation bv) {
        inOutMessageCollector.appendMessage(bv);
        return null;
      }
      // An extension instance that is not an ISolveStrategy is reported as "context class not
      // found", with the context class name.
      if (!(solveStrategy instanceof ISolveStrategy)){
        BizViolation bv = BizViolation.create(OptimizationPropertyKeys.ERROR_ORIGINAL_PROBLEM_TYPE_CONTEXT_CLASS_NOT_FOUND, null, solveContextClassName);
        inOutMessageCollector.appendMessage(bv);
        return null;
      }
      // This cast requires the strategy instance to have been loaded by a GroovyClassLoader; any
      // other loader makes it throw ClassCastException.
      GroovyClassLoader groovyClassLoader = (GroovyClassLoader) solveStrategy.getClass().getClassLoader();
      try {
        solveContextClass = groovyClassLoader.loadClass(solveContextClassName);
      } catch (ClassNotFoundException e1) {
        BizViolation bv = BizViolation.create(OptimizationPropertyKeys.ERROR_ORIGINAL_PROBLEM_TYPE_CONTEXT_CLASS_NOT_FOUND, null, solveContextClassName);
        inOutMessageCollector.appendMessage(bv);
        return null;
      }

    }
    return solveContextClass;
  }

  /**
   * Find the appropriate problem object using the provided problem type.
   * If the user provided a solve context carrying a problem solution gkey then that problem solution is returned.
   * Otherwise the active problem definition under the provided user scope principal and coordinate must be returned.
   * Rules for selecting an Effective Problem
   * - must be instance of of the given Problem Type gkey.
   * - if an entity gkey is provided, then a Problem with entity elements must have one with the same gkey;
   *   otherwise the first Problem without entity elements is used.
   * @param inUserContext scoping
   * @param inProblemType which problem type to solve
   * @param inSolveContext solve context
   * @return the found problem solution object
   * @throws BizViolation exception
   */
  @NotNull
  private ProblemSolution findProblemSolution(@NotNull UserContext inUserContext, @NotNull ProblemType inProblemType, @Nullable ISolveContext inSolveContext) throws BizViolation {
    // Precedence is: an explicit ProblemSolutionGkey in the solve context, then a solution whose
    // entity keys contain EntityGkey, then the first scoped match without entity elements.
    String userContextDescr = "null";
    if (inUserContext != null) {
      userContextDescr = inUserContext.toString();
    }
    LOGGER.info("findProblemSolution: User Context : " + userContextDescr + ", Problem Type: " + inProblemType.getProbtypeId());

    Serializable entityGkey = null;
    Serializable entityName = null;
    if (inSolveContext != null) {
      // This approach allows clients to supply the gkey of the problem solution if that is known
      Serializable problemGkey = (Serializable) inSolveContext.getProperty("ProblemSolutionGkey");
      // A supplied gkey is final. If no solution has that gkey this throws, even when scoped
      // matches exist.
      if (null != problemGkey) {
        ProblemSolution problemSolution = (ProblemSolution) HibernateApi.getInstance().get(ProblemSolution.class, problemGkey);
        if (problemSolution != null) {
          return problemSolution;
        }
        throw BizViolation.create(OptimizationPropertyKeys.ERR_CANNOT_FIND_ACTIVE_PROBLEM_SOLUTION, null, inProblemType.getProbtypeId());
      }
      entityGkey = (Serializable) inSolveContext.getProperty("EntityGkey");
      entityName = (Serializable)  inSolveContext.getProperty("EntityName");
    }

    IProblemSolutionFinder problemSolutionFinder = (ProblemSolutionFinder) Roastery.getBean("problemSolutionFinder");
    List<ProblemSolution> matches = problemSolutionFinder.findEffectiveScopedProblemSolutions(inUserContext, inProblemType.getGkey());

    // A null or empty result from the finder is treated the same as no active solution.
    if (matches == null || matches.isEmpty()) {
      throw BizViolation.create(OptimizationPropertyKeys.ERR_CANNOT_FIND_ACTIVE_PROBLEM_SOLUTION, null, inProblemType.getProbtypeId());
    }
    // if there is an entity, then a problem with entity elements must have one with the same gkey
    if (entityGkey != null) {
      // Solutions are checked in finder order and the first whose entity keys contain the gkey
      // wins. Solutions with entities but no matching key are dropped, and the lookup falls back
      // to the entity-less ones, logging an error rather than throwing. For example, with [A
      // (entity keys {5}), B (no entity)], gkey 5 returns A and gkey 7 logs an error and returns
      // B.
      boolean problemSolutionHasEntity = false;
      List<ProblemSolution> noEntityProblemSolutions = new ArrayList<>();
      for (ProblemSolution problemSolution : matches) {
        String solutionEntity = problemSolution.getSolutionEntity();
        if (!StringUtils.isEmpty(solutionEntity)) {
          problemSolutionHasEntity = true;
        } else {
          noEntityProblemSolutions.add(problemSolution);
          continue;
        }
        List<Serializable> gkeys = ProblemSolutionUtils.findEntityKeys(problemSolution);
        if (gkeys.contains(entityGkey)) {
          return problemSolution;
        }
      }
      if (problemSolutionHasEntity) {
        // Problem Solution definition contains entity definitions but nothing matches the supplied context
        LOGGER.error(BizViolation.create(OptimizationPropertyKeys.ERR_CANNOT_FIND_ENTITY_FOR_THE_PROBLEM_SOLUTION, null, inProblemType.getProbtypeId(), entityName, entityGkey));
      }
      matches = noEntityProblemSolutions;
      if (matches.isEmpty()) {
        throw BizViolation.create(OptimizationPropertyKeys.ERR_CANNOT_FIND_ACTIVE_PROBLEM_SOLUTION, null, inProblemType.getProbtypeId());
      }
    }
    // Without an entity gkey, the first finder result is returned whether or not it defines
    // entities, so the finder's ordering decides the choice.
    return matches.get(0);
  }

  /**
   * Checks run in the order data provider, solve strategy, config provider, status handler. The
   * first disabled extension throws ERROR_EXTENSION_UNSUPPORTED_TYPE with that extension's name.
   */
  private void validateExtensionsEnabled(IProblemSolver inProblemSolver) throws BizViolation {
    //Validate Data Provider Extension is Enabled
    if (!inProblemSolver.isDataProviderEnabled()) {
      LOGGER.error("Data Provider's extension is disabled. " + inProblemSolver.getDataProviderName());
      throw BizViolation.create(ExtensionPropertyKeys.ERROR_EXTENSION_UNSUPPORTED_TYPE, null, inProblemSolver.getDataProviderName());
    }
    //Validate Solve Strategy Extension is Enabled
    if (!inProblemSolver.isSolveStrategyEnabled()) {
      LOGGER.error("Solve Strategy's extension is disabled. " + inProblemSolver.getSolveStrategyName());
      throw BizViolation.create(ExtensionPropertyKeys.ERROR_EXTENSION_UNSUPPORTED_TYPE, null, inProblemSolver.getSolveStrategyName());
    }
    //Validate Config Provider Extension is Enabled
    if (!inProblemSolver.isConfigProviderEnabled()) {
      LOGGER.error("Config Provider's extension is disabled. " + inProblemSolver.getConfigProviderName());
      throw BizViolation.create(ExtensionPropertyKeys.ERROR_EXTENSION_UNSUPPORTED_TYPE, null, inProblemSolver.getConfigProviderName());
    }
    //Validate Solve Status Handler Extension is Enabled
    if (!inProblemSolver.isSolveStatusHandlerEnabled()) {
      LOGGER.error("Solve Status Handler's extension is disabled. " + inProblemSolver.getSolveStatusHandlerName());
      throw BizViolation.create(ExtensionPropertyKeys.ERROR_EXTENSION_UNSUPPORTED_TYPE, null, inProblemSolver.getSolveStatusHandlerName());
    }
  }


  /**
   * Only enforced when the problem type names a context class (non-null and non-empty). In that
   * case a solve context is required and must be an instance of that class or a subclass.
   */
  private void validateSolveContext(@NotNull UserContext inUserContext, @NotNull MessageCollector inOutMessageCollector, 
                                    ProblemType inProblemType, ISolveContext inSolveContext) throws BizViolation {
    //Gather the problem type's user provided solver context
    String problemTypeContextClassName = inProblemType.getProbtypeContext();
    //Validate the user provided a solve context if there was a problem type context
    if ((problemTypeContextClassName != null) && (!problemTypeContextClassName.isEmpty())) {
      if (inSolveContext == null) {
        throw BizViolation.create(OptimizationPropertyKeys.ERROR_PROBLEM_SOLVER_CLIENT_IS_NOT_PROVIDED_CONTEXT, null, problemTypeContextClassName);
      }
      //Verify that the user provided solve context class is related to the original problem definition's class
      Class originalProblemTypeContextClass = getSolveContextClassFromProblemType(inUserContext, inOutMessageCollector, inProblemType);
      // hasError looks at the whole collector, so errors appended before this call also end
      // validation here.
      if (inOutMessageCollector.hasError()) {
        // Convert the Message Collector message to a business violation
        throw CarinaUtils.convertToBizViolation(inOutMessageCollector);
      }

      // A null class only skips the check when no error was recorded while loading it.
      if (originalProblemTypeContextClass != null
              && !originalProblemTypeContextClass.isAssignableFrom(inSolveContext.getClass())) {
        // Leaf of the ISolveContext chain is different from the original
        throw BizViolation.create(OptimizationPropertyKeys.ERROR_ORIGINAL_PROBLEM_TYPE_CONTEXT_IS_NOT_ASSIGNABLE_FROM_PROVIDED_CONTEXT, null, problemTypeContextClassName, inSolveContext.getClass().getName());
      }
    }
  }
}
