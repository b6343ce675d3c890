/*
 * Assembles a BasicProblemSolver by setting its data provider, configuration provider, solve
 * strategy, status handler, problem type, user context and solve context, then hands out that same
 * solver directly or wrapped in a client. Components arrive as ready instances, as Groovy scripts
 * loaded from a resource path (parsed once per path and cached for all builders), or as extensions
 * resolved through the extension class provider. forProblemType and forProblemSolution read a
 * stored ProblemSolution inside a persistence template and apply its extensions. Only one of them
 * may run per builder, and any solve context must be set before it, because setSolveContext is
 * refused afterwards.
 */
package com.talbero.optimization.portal.solver;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.Iterables;
import com.google.common.io.ByteStreams;
import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.extension.invocation.dynamiccode.IExtensionClassProvider;
import com.talbero.extension.invocation.dynamiccode.groovy.DefaultGroovyScriptParser;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.hibernate.PersistenceTemplatePropagationRequired;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.io.ResourceUtils;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.time.CodeTimer;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.business.OptimizationUtils;
import com.talbero.optimization.business.ProblemSolutionUtils;
import com.talbero.optimization.business.api.IProblemSolutionFinder;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.api.IConfigurationProvider;
import com.talbero.optimization.portal.api.IDataProvider;
import com.talbero.optimization.portal.api.ISolveStatusHandler;
import com.talbero.optimization.portal.api.ISolveStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.core.io.Resource;

final class BasicProblemSolverBuilder implements IProblemSolverBuilder {

    /**
     * Parsed Groovy classes keyed by resource path, shared by every builder and guarded by
     * synchronizing on the map itself; entries are only ever added, so a path that loaded once is
     * never parsed again.
     */
    private static final Map<String, Class> CLASSES = new HashMap<String, Class>();
    /**
     * The solver every setter writes into; buildProblemSolver returns this same instance and
     * buildClient passes it on, so setter calls made after a build still change what was built.
     */
    final BasicProblemSolver _problemSolver = new BasicProblemSolver();
    /**
     * Set by the first forProblemType or forProblemSolution call even when the lookup after it
     * fails; from then on both methods throw IllegalStateException and setSolveContext refuses.
     */
    final AtomicBoolean _configuredWithProblemSolution = new AtomicBoolean();

    /**
     * create a solver for the given problem type. This will attempt to find the current problem solution
     * for the given problem type and configure the problem solver to use it.
     */
    IProblemSolverBuilder forProblemType(UserContext inUserContext, String inProblemType) {
        // compareAndSet makes the once-only check and the flag update one atomic step, so two
        // concurrent calls cannot both pass; user context and type id are stored first because
        // findAndConfigureProblemSolution reads them back from the solver.
        Preconditions.checkState(_configuredWithProblemSolution.compareAndSet(false, true), "configure may only be called once");
        setUserContext(inUserContext);
        setProblemType(inProblemType);
        // An invalid solution raises nothing from the lookup itself: it only appends SEVERE
        // messages and leaves the solver's providers as they were.
        new PersistenceTemplatePropagationRequired(inUserContext).invokeRunnable(
                                         this::findAndConfigureProblemSolution).throwIfError();
        return this;
    }

    /**
     * create a solver from a particular ProblemSolution designated by its gkey.
     */
    IProblemSolverBuilder forProblemSolution(UserContext inUserContext, Long inProblemSolutionGkey) {
        // No problem type is set here; configureWithProblemSolution takes it from the loaded
        // solution's ProblemType.
        Preconditions.checkState(_configuredWithProblemSolution.compareAndSet(false, true), "configure may only be called once");
        setUserContext(inUserContext);
        CodeTimer timer = new CodeTimer(LOGGER, Level.DEBUG);
        new PersistenceTemplatePropagationRequired(inUserContext).invokeRunnable(
               () -> loadAndConfigureProblemSolution(inProblemSolutionGkey)).throwIfError();
        // Reached only when throwIfError did not throw, so failed loads are not timed.
        timer.reportTotalInterval("Completed creation of builder for problem solution " + inProblemSolutionGkey);
        return this;
    }


    /**
     * attempt to load the problem solution designated by its gkey; and configure this problem solver builder with it
     */
    void loadAndConfigureProblemSolution(Long inProblemSolutionGkey) throws BizViolation {
        // A null result is treated as no ProblemSolution with this gkey.
        ProblemSolution problemSolution = (ProblemSolution) Roastery.getHibernateApi().get(ProblemSolution.class, inProblemSolutionGkey);
        // Read before anything is configured, so on the forProblemSolution path this is whatever
        // type id the solver already held; the thrown violation carries it while the collected
        // message carries the gkey.
        String problemTypeId = _problemSolver.getProblemTypeId();
        if (problemSolution == null) {
            _problemSolver.getMessageCollector().appendMessage(MessageLevel.SEVERE,
                OptimizationPropertyKeys.ERR_CANNOT_FIND_ACTIVE_PROBLEM_SOLUTION, null, new Object[]{inProblemSolutionGkey});
            throw BizViolation.create(OptimizationPropertyKeys.ERR_CANNOT_FIND_ACTIVE_PROBLEM_SOLUTION, null,
                new Object[]{problemTypeId});
        }
        // An invalid solution ends the method without an exception and without applying any
        // component.
        if (!isValidProblemSolution(problemSolution)) {
            // already added message, just return
            return;
        }
        configureWithProblemSolution(problemSolution);
    }

    /**
     * find a matching ProblemSolution and configure this problem solver builder with it
     */
    void findAndConfigureProblemSolution() throws BizViolation {
        // forProblemType has already stored the type id, and a solve context can only be present
        // if setSolveContext ran before configuration began.
        String problemTypeId = _problemSolver.getProblemTypeId();
        ISolveContext solveContext = _problemSolver.getSolveContext();
        ProblemType problemType = findProblemType(problemTypeId);
        // A null result, meaning no effective solution fits the scope, is reported both as a
        // SEVERE message and as a thrown BizViolation.
        ProblemSolution problemSolution = findProblemSolution(problemType, solveContext);
        if (problemSolution == null) {
            _problemSolver.getMessageCollector().appendMessage(MessageLevel.SEVERE,
                OptimizationPropertyKeys.ERR_CANNOT_FIND_ACTIVE_PROBLEM_SOLUTION, null, new Object[]{problemType.getProbtypeId()});
            throw BizViolation.create(OptimizationPropertyKeys.ERR_CANNOT_FIND_ACTIVE_PROBLEM_SOLUTION, null,
                new Object[]{problemType.getProbtypeId()});
        }
        if (!isValidProblemSolution(problemSolution)) {
            // already added message, just return
            return;
        }
        configureWithProblemSolution(problemSolution);
    }

    /**
     * OptimizationUtils gets the message collector for the check; on failure a further SEVERE
     * unlicensed-component message naming the solution description is added and false is returned.
     */
    private boolean isValidProblemSolution(ProblemSolution inProblemSolution) {
        Boolean validProblemSolution = OptimizationUtils.isValidProblemSolution(_problemSolver.getUserContext(), _problemSolver.getMessageCollector(), inProblemSolution);
        LOGGER.debug("ProblemSolution " + inProblemSolution + " has passed validation? " + validProblemSolution);
        if (!validProblemSolution) {
            _problemSolver.getMessageCollector().appendMessage(MessageLevel.SEVERE,
                OptimizationPropertyKeys.ERR_UNLICENSED_PROBLEM_SOLUTION_COMPONENT, null,
                new Object[]{inProblemSolution.getSolutionDescription()});
            return false;
        }
        return true;
    }

    /**
     * Each of the four components is applied only when the solution defines it, so a missing
     * extension keeps whatever the solver already had instead of clearing it. The problem type id
     * is then overwritten with the solution's own type id.
     */
    void configureWithProblemSolution(ProblemSolution inProblemSolution) {
        if (inProblemSolution.getSolutionDataProvider() != null) {
            setDataProviderFromExtension(inProblemSolution.getSolutionDataProvider());
        }
        if (inProblemSolution.getSolutionConfiguration() != null) {
            setConfigProviderFromExtension(inProblemSolution.getSolutionConfiguration());
        }
        if (inProblemSolution.getSolutionSolveStrategy() != null) {
            setSolveStrategyFromExtension(inProblemSolution.getSolutionSolveStrategy());
        }
        if (inProblemSolution.getSolutionStatusHandler() != null) {
            setStatusHandlerFromExtension(inProblemSolution.getSolutionStatusHandler());
        }
        ProblemType problemType = inProblemSolution.getSolutionProblemType();
        setProblemType(problemType.getProbtypeId());
    }

    /**
     * Exactly one ProblemType must match the id: none throws ERR_CANNOT_FIND_PROBLEM_TYPE, two or
     * more throw ERR_DUPLICATE_PROBLEM_TYPE.
     */
    ProblemType findProblemType(String inProblemType) throws BizViolation {
        DomainQuery domainQuery = QueryUtils.createDomainQuery("ProblemType");
        domainQuery.addDqPredicate(PredicateFactory.eq(OptimizationField.PROBTYPE_ID, inProblemType));
        List<?> problemTypeList = Roastery.getHibernateApi().findEntitiesByDomainQuery(domainQuery);
        if (problemTypeList.isEmpty()) {
            throw BizViolation.create(OptimizationPropertyKeys.ERR_CANNOT_FIND_PROBLEM_TYPE, null, inProblemType);
        } else if (problemTypeList.size() > 1) {
            throw BizViolation.create(OptimizationPropertyKeys.ERR_DUPLICATE_PROBLEM_TYPE, null, inProblemType);
        }
        return (ProblemType) problemTypeList.get(0);
    }

    /**
     * Example: with EntityGkey 42 in the context and finder matches [A entity X keys [7], B entity
     * blank, C entity Y keys [42]], the loop returns C; with no context, or with 99, it falls
     * through and returns B. Returns null when nothing qualifies.
     */
    ProblemSolution findProblemSolution(ProblemType inProblemType, ISolveContext inSolveContext) throws BizViolation {
        // If there is a context that encodes an entity gkey, accept only matching entity-specific solution scopes
        // otherwise, accept only solution scopes where entity is blank.
        Long entityGkey = null;
        if (inSolveContext != null) {
            // The property must hold a Long or the cast throws ClassCastException; a missing
            // property behaves like having no context.
            entityGkey = (Long) inSolveContext.getProperty("EntityGkey");
        }
        UserContext userContext = _problemSolver.getUserContext();
        IProblemSolutionFinder problemSolutionFinder = (IProblemSolutionFinder) Roastery.getBean("problemSolutionFinder");
        List<ProblemSolution> matches = problemSolutionFinder.findEffectiveScopedProblemSolutions(userContext, inProblemType.getGkey());
        if (entityGkey != null) {
            // search among the found entity-specific solutions for a match
            for (ProblemSolution problemSolution : Iterables.filter(matches, this::isProblemSolutionEntitySpecific)) {
                List<Serializable> gkeys = ProblemSolutionUtils.findEntityKeys(problemSolution);
                // contains compares with equals, so a stored key equal in value but of another
                // type, such as an Integer, does not match the Long.
                if (gkeys.contains(entityGkey)) {
                    return problemSolution;
                }
            }
        }
        // return the first of the non-entity specific matches
        return matches.stream().filter(p -> !isProblemSolutionEntitySpecific(p)).findFirst().orElse(null);
    }

    boolean isProblemSolutionEntitySpecific(ProblemSolution inProblemSolution) {
        return !StringUtils.isBlank(inProblemSolution.getSolutionEntity());
    }

    @Override
    public IProblemSolverBuilder setDataProvider(@NotNull IDataProvider inDataProvider) {
        this._problemSolver.setDataProvider(inDataProvider);
        return this;
    }

    @Override
    public IProblemSolverBuilder setDataProviderFromPath(@NotNull String inPath) {
        Object o = createInstanceFromPath(inPath);
        return setDataProvider(checkDataProviderType(o));
    }

    @Override
    public IProblemSolverBuilder setDataProviderFromExtension(@NotNull IExtension inExtension) {
        Object dataProvider = createInstanceFromExtension(inExtension);
        return setDataProvider(checkDataProviderType(dataProvider));
    }

    @Override
    public IProblemSolverBuilder setConfigProvider(@Nullable IConfigurationProvider inProvider) {
        this._problemSolver.setConfigProvider(inProvider);
        return this;
    }

    @Override
    public IProblemSolverBuilder setConfigProviderFromPath(@Nullable String inPath) {
        // A null path clears the configuration provider instead of failing; the status handler
        // variants treat null the same way.
        if (inPath != null) {
            Object o = createInstanceFromPath(inPath);
            setConfigProvider(checkConfigProviderType(o));
        } else {
            setConfigProvider(null);
        }
        return this;
    }

    @Override
    public IProblemSolverBuilder setConfigProviderFromExtension(@Nullable IExtension inExtension) {
        if (inExtension != null) {
            Object o = createInstanceFromExtension(inExtension);
            setConfigProvider(checkConfigProviderType(o));
        } else {
            setConfigProvider(null);
        }
        return this;
    }

    @Override
    public IProblemSolverBuilder setStatusHandler(@Nullable ISolveStatusHandler inStatusHandler) {
        this._problemSolver.setStatusHandler(inStatusHandler);
        return this;
    }

    @Override
    public IProblemSolverBuilder setStatusHandlerFromPath(@Nullable String inPath) {
        if (inPath != null) {
            Object o = createInstanceFromPath(inPath);
            setStatusHandler(checkStatusHandlerType(o));
        } else {
            setStatusHandler(null);
        }
        return this;
    }

    @Override
    public IProblemSolverBuilder setStatusHandlerFromExtension(@Nullable IExtension inExtension) {
        if (inExtension != null) {
            Object o = createInstanceFromExtension(inExtension);
            setStatusHandler(checkStatusHandlerType(o));
        } else {
            setStatusHandler(null);
        }
        return this;
    }

    @Override
    public IProblemSolverBuilder setSolveStrategy(@NotNull ISolveStrategy inSolveStrategy) {
        this._problemSolver.setSolveStrategy(inSolveStrategy);
        return this;
    }

    @Override
    public IProblemSolverBuilder setSolveStrategyFromPath(@NotNull String inPath) {
        Object o = createInstanceFromPath(inPath);
        return setSolveStrategy(checkSolveStrategyType(o));
    }

    @Override
    public IProblemSolverBuilder setSolveStrategyFromExtension(@NotNull IExtension inExtension) {
        Object o = createInstanceFromExtension(inExtension);
        return setSolveStrategy(checkSolveStrategyType(o));
    }

    @Override
    public IProblemSolverBuilder setSolveContext(@Nullable ISolveContext inSolveContext) {
        // Must precede forProblemType, whose solution search reads this context; once either
        // configuration method has started, this throws IllegalStateException.
        Preconditions.checkState(!_configuredWithProblemSolution.get(), "cannot set solve context after loading ProblemSolution");
        _problemSolver.setSolveContext(inSolveContext);
        return this;
    }

    @Override
    public IProblemSolverBuilder setProblemType(@NotNull String inProblemType) {
        _problemSolver.setProblemTypeId(inProblemType);
        return this;
    }

    @Override
    public IProblemSolverBuilder setUserContext(UserContext inUserContext) {
        _problemSolver.setUserContext(inUserContext);
        return this;
    }

    /**
     * The BizViolation the provider may raise is rethrown wrapped in an unchecked BizFailure, so
     * the setters declare no checked exception.
     */
    private Object createInstanceFromExtension(@NotNull IExtension inExtension) {
        Preconditions.checkNotNull(inExtension, "extension cannot be null");
        try {
            IExtensionClassProvider extensionProvider = (IExtensionClassProvider) PortalApplicationContext.getBean("extensionClassProvider");
            return extensionProvider.getExtensionClassInstance(inExtension);
        } catch (BizViolation bv) {
            throw BizFailure.wrap(bv);
        }
    }

    private Object createInstanceFromPath(@NotNull String inPath) {
        Preconditions.checkNotNull(inPath, "path cannot be null");
        Class c = getClassForPath(inPath);
        try {
            // newInstance needs an accessible no-argument constructor; any exception, including
            // one from the constructor, goes through Throwables.propagate, which rethrows
            // unchecked ones as they are and wraps checked ones in RuntimeException.
            return c.newInstance();
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    private Class getClassForPath(@NotNull String inPath) {
        // Lookup, resource read and Groovy parse all run under the map's lock, so concurrent
        // builders wait on each other; a read or parse failure caches nothing, so the next call
        // retries.
        synchronized (CLASSES) {
            Class c = CLASSES.get(inPath);
            if (c == null) {
                Resource resource = ResourceUtils.loadResource(inPath);
                try (InputStream is = resource.getInputStream()) {
                    c = new DefaultGroovyScriptParser().parseGroovy(resource.getFilename(), ByteStreams.toByteArray(is));
                    CLASSES.put(inPath, c);
                } catch (IOException | BizViolation e) {
                    throw Throwables.propagate(e);
                }
            }
            return c;
        }
    }

    /**
     * A null instance also fails the instanceof test and is reported as the wrong-type BizFailure,
     * as in the three checks below.
     */
    private IDataProvider checkDataProviderType(Object inDataProvider) {
        if (inDataProvider instanceof IDataProvider) {
            return (IDataProvider) inDataProvider;
        }
        throw BizFailure.create(OptimizationPropertyKeys.ERROR_DATA_PROVIDER_IS_NOT_IDATAPROVIDER_TYPE, null);
    }

    private ISolveStrategy checkSolveStrategyType(Object inSolveStrategy) {
        if (inSolveStrategy instanceof ISolveStrategy) {
            return (ISolveStrategy) inSolveStrategy;
        }
        throw BizFailure.create(OptimizationPropertyKeys.ERROR_SOLVE_STRATEGY_IS_NOT_ISOLVESTRATEGY_TYPE, null);
    }

    private IConfigurationProvider checkConfigProviderType(Object inConfigProvider) {
        if (inConfigProvider instanceof IConfigurationProvider) {
            return (IConfigurationProvider) inConfigProvider;
        }
        throw BizFailure.create(OptimizationPropertyKeys.ERROR_CONFIGURATION_PROVIDER_IS_NOT_IPROBLEMCONFIGURATIONPROVIDER_TYPE, null);
    }

    private ISolveStatusHandler checkStatusHandlerType(Object inStatusHandler) {
        if (inStatusHandler instanceof ISolveStatusHandler) {
            return (ISolveStatusHandler) inStatusHandler;
        }
        throw BizFailure.create(OptimizationPropertyKeys.ERROR_SOLVE_STATUS_HANDLER_IS_NOT_ISOLVESTATUSHANDLER_TYPE, null);
    }

    @Override
    public IProblemSolverClient buildClient() {
        return new BasicProblemSolverClient(_problemSolver);
    }

    @Override
    public BasicProblemSolver buildProblemSolver() {
        // Returns the builder's own solver instance, the same one buildClient hands to its client.
        return _problemSolver;
    }

    private static Logger LOGGER = LogManager.getLogger(BasicProblemSolverBuilder.class);

}
