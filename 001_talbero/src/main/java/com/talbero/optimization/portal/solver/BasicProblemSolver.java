/*
 * A single use solver run, set up through package level setters with a problem type id, a data
 * provider, a solve strategy and an optional config provider and status handler. Calling call, or
 * solve with a context, checks that the required parts are present, marks the solver as used, and
 * gives each component a back reference to this solver. It then runs the data provider and the
 * strategy. Exceptions from either are caught into the shared message collector, so the result is
 * a FAILURE status event rather than a thrown exception. The status event goes to the status
 * handler, if one is set, and is stamped with the elapsed runtime. Events are posted through the
 * EventManager before and after the strategy runs and when it returns a completion event.
 */
package com.talbero.optimization.portal.solver;

import com.google.common.base.Preconditions;
import com.talbero.external.optimization.AbstractConfigurationProvider;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.framework.util.time.CodeTimer;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.portal.IConfigProviderOverride;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.api.IConfigurationProvider;
import com.talbero.optimization.portal.api.IDataProvider;
import com.talbero.optimization.portal.api.ISolveStatusHandler;
import com.talbero.optimization.portal.api.ISolveStrategy;
import com.talbero.optimization.portal.solver.events.EventManager;
import com.talbero.optimization.portal.solver.events.IAfterSolveEvent;
import com.talbero.optimization.portal.solver.events.IBeforeSolveEvent;
import com.talbero.optimization.portal.solver.events.IProblemSolverEvent;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.SolveStatusEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class BasicProblemSolver implements IProblemSolver {

    private static final Logger LOGGER = Logger.getLogger(BasicProblemSolver.class);
    /**
     * Name returned by the component name getters when that component is not set.
     */
    static final String NONE = "NONE";
    UserContext _userContext;
    IConfigurationProvider _configProvider;
    IDataProvider _dataProvider;
    ISolveStrategy _solveStrategy;
    ISolveStatusHandler _statusHandler;
    String _problemTypeId;
    ISolveContext _solveContext;
    ISolveCompletionEvent _solveCompletionEvent;
    long _startTime;
    /**
     * Flips from false to true once in beforeSolve; it is what makes a second call, solve or
     * callDataProvider fail.
     */
    final AtomicBoolean _alreadyCalled = new AtomicBoolean();
    /**
     * Shared with the components through getMessageCollector; any error in it makes the final
     * status FAILURE.
     */
    final MessageCollector _messageCollector = MessageCollectorFactory.createMessageCollector();
    final EventManager _eventManager = new EventManager();
    public String getSolveStrategyName() {
        return _solveStrategy == null ? NONE : _solveStrategy.getComponentName();
    }
    public ISolveStrategy getSolveStrategy() {
        return _solveStrategy;
    }
    public boolean isSolveStrategyEnabled() {
        return _solveStrategy != null;
    }
    public String getDataProviderName() {
        return _dataProvider == null ? NONE : _dataProvider.getComponentName();
    }
    public IDataProvider getDataProvider() {
        return _dataProvider;
    }
    public boolean isDataProviderEnabled() {
        return _dataProvider != null;
    }
    public String getConfigProviderName() {
        return _configProvider == null ? NONE : _configProvider.getComponentName();
    }
    @Nullable
    public IConfigurationProvider getConfigurationProvider() {
        return _configProvider;
    }
    public boolean isConfigProviderEnabled() {
        return _configProvider != null;
    }
    public String getSolveStatusHandlerName() {
        return _statusHandler == null ? NONE : _statusHandler.getComponentName();
    }
    @Nullable
    public ISolveStatusHandler getSolveStatusHandler() {
        return _statusHandler;
    }
    public boolean isSolveStatusHandlerEnabled() {
        return _statusHandler != null;
    }
    public String getProblemTypeId() {
        return _problemTypeId;
    }
    /**
     * Always null in this class.
     */
    public String getProblemTypeSolution() {
        return null;
    }
    public UserContext getUserContext() {
        return _userContext;
    }
    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }
    public ISolveContext getSolveContext() {
        return _solveContext;
    }
    public void addEventListener(ProblemSolverEventListener inListener) {
        _eventManager.addEventListener(inListener);
    }
    public void postEvent(final IProblemSolverEvent inEvent) {
        _eventManager.postEvent(inEvent);
    }

    /**
     * beforeSolve throws IllegalStateException if the solver was already used, or
     * NullPointerException if a required component or id is missing, before anything runs.
     */
    public ISolveStatusEvent call() {
        beforeSolve();
        return solveInternal();
    }
    /**
     * The context must be set before call so that initConfigProvider, run inside beforeSolve, can
     * pick up a config provider override from it.
     */
    public ISolveStatusEvent solve(@Nullable final ISolveContext inSolveContext) {
        setSolveContext(inSolveContext);
        return call();
    }
    /**
     * Runs only the data provider, with no strategy, status event or handler; it still uses up the
     * solver, so a later call or solve fails.
     */
    public void callDataProvider() {
        beforeSolve();
        invokeDataProvider();
    }
    /**
     * The start time is taken first, so the reported runtime includes wiring. The requirements are
     * checked before the flag is set, so a missing component leaves the solver unused and it can
     * be completed and run later; compareAndSet still rejects a second caller that passed the
     * check at the same moment.
     */
    void beforeSolve() {
        _startTime = System.currentTimeMillis();
        checkRequirements();
        Preconditions.checkState(_alreadyCalled.compareAndSet(false, true), "ProblemSolver has already been called");
        wireComponents();
    }
    /**
     * The config provider and the status handler are optional and are not checked.
     */
    void checkRequirements() {
        Preconditions.checkState(!_alreadyCalled.get(), "ProblemSolver has already been called");
        Preconditions.checkNotNull(_dataProvider, "DataProvider cannot be null");
        Preconditions.checkNotNull(_solveStrategy, "SolveStrategy cannot be null");
        Preconditions.checkNotNull(_problemTypeId, "ProblemTypeId cannot be null");
    }
    /**
     * An override from the solve context replaces any config provider set earlier. An override of
     * null keeps the earlier one, and when none is set at all an empty
     * AbstractConfigurationProvider subclass is used, so the field is non-null after this method.
     */
    void initConfigProvider() {
        if (_solveContext != null && _solveContext instanceof IConfigProviderOverride) {
            final IConfigurationProvider override = ((IConfigProviderOverride) _solveContext).getConfigProviderOverride();
            if (override != null) {
                setConfigProvider(override);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("using config provider override from solve context: " + override);
                }
            }
        }
        if (_configProvider == null) {
            _configProvider = new AbstractConfigurationProvider() {}; // default implementation
        }
    }
    /**
     * Gives each component a reference to this solver, through which it can reach the context, the
     * collector and the other components.
     */
    public void wireComponents() {
        initConfigProvider();
        if (_configProvider != null) {
            _configProvider.setProblemSolver(this);
        }
        _dataProvider.setProblemSolver(this);
        _solveStrategy.setProblemSolver(this);
        if (_statusHandler != null) {
            _statusHandler.setProblemSolver(this);
        }
    }
    void setSolveContext(@Nullable final ISolveContext inSolveContext) {
        // Only passing the instance that is already set is rejected: with context A set, setting A
        // again throws, while setting B or null replaces A.
        Preconditions.checkState(_solveContext == null || inSolveContext != _solveContext, "solve context has already been set");
        _solveContext = inSolveContext;
    }
    ISolveStatusEvent solveInternal() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("starting " + toString());
        }
        // Used to report the time spent by each stage at debug level.
        final CodeTimer codeTimer = new CodeTimer(LOGGER, Level.DEBUG, -1L, true);
        ISolveStatusEvent e;
        // Tracks which component is running, so that the error log names the data provider or the
        // strategy that threw.
        String currentExtension = null;
        try {
            currentExtension = getDataProviderName();
            invokeDataProvider();
            codeTimer.report("data provider " + currentExtension + " executed in");
            currentExtension = getSolveStrategyName();
            invokeSolveStrategy();
            codeTimer.report("solve strategy " + currentExtension + " executed in");
        } catch (Exception ex) {
            LOGGER.error(currentExtension + " encounters exception " + ex, ex);
            _messageCollector.registerExceptions(ex);
        }
        // The status event is built and handed to the handler even after a failure; exceptions
        // from the handler itself are not caught here.
        e = createSolveStatusEvent();
        if (_statusHandler != null) {
            invokeStatusHandler(e);
            codeTimer.report("status handler " + getSolveStatusHandlerName() + " executed in");
        }
        // Measured from the start of beforeSolve, so it covers wiring, both stages and the status
        // handler.
        final long runtime = System.currentTimeMillis() - _startTime;
        e.setRuntimeMillis(runtime);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(_problemTypeId + " returning status=" + e.getSolveStatusCode().name() + ", executed in: " + runtime + "ms");
        }
        return e;
    }
    void invokeDataProvider() {
        _dataProvider.initialize();
    }
    void invokeSolveStrategy() {
        // The before and after events bracket the strategy; if the strategy throws, the after
        // event is not posted.
        postEvent(new IBeforeSolveEvent() {});
        setSolveCompletionEvent(_solveStrategy.executeStrategy());
        postEvent(new IAfterSolveEvent() {});
    }
    void invokeStatusHandler(ISolveStatusEvent inEvent) {
        _statusHandler.handleStatusEvent(inEvent);
    }
    @NotNull
    SolveStatusEvent createSolveStatusEvent() {
        // For example, a strategy that returns null leaves _solveCompletionEvent null, because
        // setSolveCompletionEvent only logs a violation, so the result is FAILURE even if that
        // violation is not counted as an error.
        if (_messageCollector.hasError() || _solveCompletionEvent == null) {
            return new SolveStatusEvent(_messageCollector, ISolveStatusEvent.SolveStatusCode.FAILURE);
        }
        else {
            return new SolveStatusEvent(_messageCollector, ISolveStatusEvent.SolveStatusCode.SUCCESS, _solveCompletionEvent);
        }
    }
    void setUserContext(@NotNull final UserContext inUserContext) {
        // May be set again with the same instance; a different one, or null once a context is set,
        // throws IllegalStateException.
        Preconditions.checkState(_userContext == null || _userContext == inUserContext, "user context has already been set");
        _userContext = Preconditions.checkNotNull(inUserContext);
    }
    void setSolveCompletionEvent(final ISolveCompletionEvent inEvent) {
        // A null result from the strategy is recorded as a message naming the problem type, and no
        // completion event is posted.
        if (inEvent == null) {
            BizViolation bv = BizViolation.create(OptimizationPropertyKeys.ERROR_SOLVE_COMPLETION_EVENT_RETURNED_FROM_STRATEGY_IS_NULL, null, new Object[]{_problemTypeId});
            getMessageCollector().appendMessage(bv);
            return;
        }
        _solveCompletionEvent = inEvent;
        postEvent(_solveCompletionEvent);
    }
    void setDataProvider(@NotNull final IDataProvider inDataProvider) {
        _dataProvider = Preconditions.checkNotNull(inDataProvider);
    }
    void setSolveStrategy(@NotNull final ISolveStrategy inSolveStrategy) {
        _solveStrategy = Preconditions.checkNotNull(inSolveStrategy);
    }
    /**
     * May be null here; initConfigProvider later puts the default provider in its place.
     */
    void setConfigProvider(@Nullable final IConfigurationProvider inConfigProvider) {
        _configProvider = inConfigProvider;
    }
    void setStatusHandler(@Nullable final ISolveStatusHandler inStatusHandler) {
        _statusHandler = inStatusHandler;
    }
    void setProblemTypeId(@NotNull String inProblemTypeId) {
        // A repeat with an equal id is accepted; a different id throws IllegalStateException.
        Preconditions.checkState(_problemTypeId == null || _problemTypeId.equals(inProblemTypeId), "problem type already set");
        _problemTypeId = Preconditions.checkNotNull(inProblemTypeId);
    }
    public boolean isTransactionRequired() {
        // Defaults to true only while no config provider is set, which after wiring can no longer
        // happen.
        return _configProvider == null ? true : _configProvider.isTransactionRequired();
    }
    /**
     * Reads the entity key and name from the solve context, and uses the user's business
     * coordinates, or the full scope coordinates when those are empty; missing parts print as
     * null.
     */
    public String toString() {
        String userCoords = null;
        Object gkey = null;
        Object entityName = null;
        if (_solveContext != null) {
            gkey = _solveContext.getProperty("EntityGkey");
            entityName = _solveContext.getProperty("EntityName");
        }
        if (_userContext != null) {
            final ScopeCoordinates scopeCoordinates = _userContext.getScopeCoordinate();
            userCoords = scopeCoordinates.getBusinessCoords();
            if (StringUtils.isEmpty(userCoords)) {
                userCoords = scopeCoordinates.toString();
            }
        }
        return "problemId=" + _problemTypeId + ", user=" + userCoords + ", entityName=" + entityName + ", entityGkey=" + gkey;
    }
}
