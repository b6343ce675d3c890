/*
 * Turns configured extensions into the four components of one solve and runs them against a single
 * shared message collector. Each setter asks the application context's extension class provider
 * for an instance and type-checks it. solve then hands each present component a back-reference to
 * this solver and runs call, inside a PersistenceTemplate transaction unless the configuration
 * provider declines. Every phase adds its failures to the collector, and those errors decide both
 * whether later phases run and the final status. The setters, including setProblemTypeSolution,
 * are meant to be called before solve, which reads their results.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.external.optimization.AbstractConfigurationProvider;
import com.talbero.extension.handler.AbstractExtensionResponse;
import com.talbero.extension.handler.ExtensionResponseStatus;
import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.extension.invocation.dynamiccode.IExtensionClassProvider;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.DefaultDiagnosticEventManager;
import com.talbero.framework.persistence.hibernate.DefaultSessionManager;
import com.talbero.framework.persistence.hibernate.DefaultTransactionParmsManager;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.persistence.hibernate.SessionDiagnosticsWriter;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.Suppliers;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.api.IConfigurationProvider;
import com.talbero.optimization.portal.api.IDataProvider;
import com.talbero.optimization.portal.api.ISolveStatusHandler;
import com.talbero.optimization.portal.api.ISolveStrategy;
import com.talbero.optimization.portal.extension.handlers.DataProviderExtensionHandler;
import com.talbero.optimization.portal.extension.handlers.OptimizationExtensionContext;
import com.talbero.optimization.portal.extension.handlers.SolveStatusHandlerExtensionContext;
import com.talbero.optimization.portal.extension.handlers.SolveStatusHandlerExtensionHandler;
import com.talbero.optimization.portal.extension.handlers.SolveStrategyExtensionHandler;
import com.talbero.optimization.portal.extension.handlers.SolveStrategyExtensionResponse;
import com.talbero.optimization.portal.solver.events.EventManager;
import com.talbero.optimization.portal.solver.events.IAfterSolveEvent;
import com.talbero.optimization.portal.solver.events.IBeforeSolveEvent;
import com.talbero.optimization.portal.solver.events.IProblemSolverEvent;
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverEventListener;
import com.talbero.optimization.portal.solver.events.SolveStatusEvent;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The extension-based solver: its data provider, solve strategy, configuration provider and status
 * handler are extension code, made into instances when the extensions are set. solve runs the data
 * provider, then the strategy, each through its extension handler, then the status handler with
 * the status event, inside a transaction unless the configuration provider says otherwise. Errors
 * end in the solver's message collector and make the status FAILURE.
 */
public class ProblemSolver implements IProblemSolver {

    private static final Logger LOGGER = Logger.getLogger(ProblemSolver.class);
    /**
     * Name reported by the four name getters for an extension slot that was never set.
     */
    static final String NONE = "NONE";

    private final UserContext _userContext;
    private final String _problemTypeId;
    /**
     * One collector for the solver's whole life. The data provider, strategy, status handler,
     * exceptions and the transaction template all write into it, and hasError on it gates each
     * later phase.
     */
    private final MessageCollector _messageCollector = MessageCollectorFactory.createMessageCollector();
    /**
     * Per-solver event manager. Listeners added through addEventListener receive the before-solve,
     * completion and after-solve events posted by call.
     */
    private final EventManager _eventManager = new EventManager();
    /**
     * Null until setProblemTypeSolution is called. Read through getProblemTypeSolution.
     */
    private String _problemTypeSolution;
    /**
     * Replaced on each solve and may be null. Extensions reach it through getSolveContext.
     */
    private ISolveContext _solveContext;
    /**
     * The extension records are kept next to their instances because the name getters, the enabled
     * checks and the extension contexts built in call all need them.
     */
    private IExtension _dataProviderExtension;
    private IExtension _solveStrategyExtension;
    private IExtension _configProviderExtension;
    private IExtension _statusHandlerExtension;
    private IDataProvider _dataProvider;
    private ISolveStrategy _solveStrategy;
    private IConfigurationProvider _configProvider;
    private ISolveStatusHandler _statusHandler;
    /**
     * Set only when the strategy returns a non-null completion event. A SUCCESS status in call
     * requires it.
     */
    private ISolveCompletionEvent _solveCompletionEvent;

    public ProblemSolver(@NotNull UserContext inUserContext, @NotNull String inProblemTypeId) {
        _userContext = inUserContext;
        _problemTypeId = inProblemTypeId;
    }

    public void setDataProviderExtension(@NotNull IExtension inExtension) throws BizViolation {
        // createInstance throws before either assignment, so a wrongly typed extension leaves both
        // the previous instance and the previous extension in place.
        _dataProvider = (IDataProvider) createInstance(inExtension, IDataProvider.class, OptimizationPropertyKeys.ERROR_DATA_PROVIDER_IS_NOT_IDATAPROVIDER_TYPE);
        _dataProviderExtension = inExtension;
    }

    public void setSolveStrategyExtension(@NotNull IExtension inExtension) throws BizViolation {
        _solveStrategy = (ISolveStrategy) createInstance(inExtension, ISolveStrategy.class, OptimizationPropertyKeys.ERROR_SOLVE_STRATEGY_IS_NOT_ISOLVESTRATEGY_TYPE);
        _solveStrategyExtension = inExtension;
    }

    /**
     * A null extension leaves the solver without a configuration provider.
     */
    public void setConfigProviderExtension(@Nullable IExtension inExtension) throws BizViolation {
        // For a null extension createInstance returns null, so this clears the provider.
        // wireComponents later installs a default one.
        _configProvider = (IConfigurationProvider) createInstance(inExtension, IConfigurationProvider.class,
            OptimizationPropertyKeys.ERROR_CONFIGURATION_PROVIDER_IS_NOT_IPROBLEMCONFIGURATIONPROVIDER_TYPE);
        _configProviderExtension = inExtension;
    }

    /**
     * A null extension leaves the solver without a status handler.
     */
    public void setStatusHandlerExtension(@Nullable IExtension inExtension) throws BizViolation {
        // For null, the field becomes null and call then skips the status handler phase.
        _statusHandler = (ISolveStatusHandler) createInstance(inExtension, ISolveStatusHandler.class,
            OptimizationPropertyKeys.ERROR_SOLVE_STATUS_HANDLER_IS_NOT_ISOLVESTATUSHANDLER_TYPE);
        _statusHandlerExtension = inExtension;
    }

    /**
     * @param inProblemTypeSolution class name of the completion event the strategy must return
     */
    public void setProblemTypeSolution(String inProblemTypeSolution) {
        // Stored as given with no check here. The strategy's extension handler reads it back
        // through getProblemTypeSolution.
        _problemTypeSolution = inProblemTypeSolution;
    }

    /**
     * Returns null for a null extension. Otherwise it looks up the "extensionClassProvider" bean
     * and asks it for an instance. Any result that is not of inType raises a BizViolation with the
     * given key and the extension name. Because isInstance is false for null, a provider that
     * returns null is rejected the same way.
     */
    private static Object createInstance(@Nullable IExtension inExtension, Class inType, PropertyKey inWrongTypeKey) throws BizViolation {
        if (inExtension == null) {
            return null;
        }
        IExtensionClassProvider provider = (IExtensionClassProvider) PortalApplicationContext.getBean("extensionClassProvider");
        Object instance = provider.getExtensionClassInstance(inExtension);
        if (!inType.isInstance(instance)) {
            throw BizViolation.create(inWrongTypeKey, null, inExtension.getExtensionName());
        }
        return instance;
    }

    @Override
    public ISolveStatusEvent solve(@Nullable ISolveContext inSolveContext) throws BizViolation {
        // The clock starts before wiring, so the reported runtime covers wiring, any transaction
        // handling, all phases and the status handler.
        long start = System.currentTimeMillis();
        _solveContext = inSolveContext;
        // Must run before isTransactionRequired. While the provider is still null that check
        // answers true, but after wiring the answer comes from the installed or default provider.
        wireComponents();
        ISolveStatusEvent event;
        if (isTransactionRequired()) {
            // The template receives the solver's own collector through a supplier, so errors it
            // reports land alongside those of the phases. A null result is turned into FAILURE
            // below.
            event = new PersistenceTemplate<ISolveStatusEvent>(_userContext, Suppliers.ofInstance(_messageCollector),
                new DefaultTransactionParmsManager(), new DefaultSessionManager(HibernateApi.getInstance(), new SessionDiagnosticsWriter()),
                new DefaultDiagnosticEventManager()).invokeCallable(this::call).getResult();
        } else {
            event = call();
        }
        // This catches errors recorded after call built its status. For example, the strategy
        // succeeds and call builds a SUCCESS event, then the status handler responds FAILED and
        // adds errors. The event is replaced here by a FAILURE event that carries no completion
        // event.
        if (event == null || (event.isSuccess() && _messageCollector.hasError())) {
            event = new SolveStatusEvent(_messageCollector, ISolveStatusEvent.SolveStatusCode.FAILURE);
        }
        // The runtime is set on whichever event is returned, including a replacement made just
        // above.
        event.setRuntimeMillis(System.currentTimeMillis() - start);
        return event;
    }

    /**
     * Runs the data provider, the strategy (unless the data provider failed) and the status
     * handler on the current thread.
     */
    @Override
    public ISolveStatusEvent call() {
        try {
            // Data provider failures only land in the collector, and the hasError check below is
            // what keeps the strategy from running after them.
            initializeDataProvider();
            if (!_messageCollector.hasError()) {
                // An anonymous instance, so only listeners whose event class IBeforeSolveEvent
                // matches receive it.
                postEvent(new IBeforeSolveEvent() {});
                ISolveCompletionEvent completionEvent = executeStrategy();
                // The guard avoids building the message, including the scope lookup in
                // getUserCoords, when debug logging is off.
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(getProblemTypeId() + "@" + getUserCoords() + ": SolveStrategy [" + getSolveStrategyName() + "] executed");
                }
                if (completionEvent != null) {
                    _solveCompletionEvent = completionEvent;
                    postEvent(completionEvent);
                } else if (!_messageCollector.hasError()) {
                    _messageCollector.appendMessage(BizViolation.create(OptimizationPropertyKeys.ERROR_SOLVE_COMPLETION_EVENT_RETURNED_FROM_STRATEGY_IS_NULL,
                        null, _problemTypeId));
                }
                // Posted whether or not a completion event came back, but skipped when an
                // exception escapes an earlier step.
                postEvent(new IAfterSolveEvent() {});
            }
        } catch (Exception e) {
            LOGGER.error(_problemTypeId + " encounters exception " + e, e);
            // Registering the exception makes hasError true, so the status built next is FAILURE.
            _messageCollector.registerExceptions(e);
        }
        // Example: no errors but no completion event still gives FAILURE. SUCCESS needs both an
        // empty error state and a completion event, which it then carries.
        ISolveStatusEvent event = _messageCollector.hasError() || _solveCompletionEvent == null
            ? new SolveStatusEvent(_messageCollector, ISolveStatusEvent.SolveStatusCode.FAILURE)
            : new SolveStatusEvent(_messageCollector, ISolveStatusEvent.SolveStatusCode.SUCCESS, _solveCompletionEvent);
        // The handler sees the final status of the phases. Errors it records do not change this
        // event, but solve's check turns a SUCCESS into FAILURE when that happens.
        if (_statusHandler != null) {
            recordErrors(new SolveStatusHandlerExtensionHandler().invoke(
                SolveStatusHandlerExtensionContext.createExtensionContext(_userContext, _statusHandlerExtension, this, event)));
        }
        return event;
    }

    /**
     * Runs the data provider through its extension handler.
     */
    protected void initializeDataProvider() {
        // The data provider instance itself is not called here. The handler runs the extension
        // named in the context, and only a FAILED response adds errors.
        recordErrors(new DataProviderExtensionHandler().invoke(OptimizationExtensionContext.createExtensionContext(_userContext, _dataProviderExtension, this)));
    }

    /**
     * Runs the strategy through its extension handler, which checks its completion event against
     * the problem type's solution class.
     *
     * @return the completion event, null when the strategy failed
     */
    protected ISolveCompletionEvent executeStrategy() {
        // The response's completion event is null when the strategy fails or returns none. Its
        // errors are recorded before the event is handed back.
        SolveStrategyExtensionResponse response = new SolveStrategyExtensionHandler().invoke(
            OptimizationExtensionContext.createExtensionContext(_userContext, _solveStrategyExtension, this));
        recordErrors(response);
        return response.getSolveCompletionEvent();
    }

    /**
     * Responses with any status other than FAILED add nothing, even if they carry errors.
     */
    private void recordErrors(AbstractExtensionResponse inResponse) {
        if (inResponse.getStatus() == ExtensionResponseStatus.FAILED) {
            inResponse.getErrors().forEach(_messageCollector::appendMessage);
        }
    }

    /**
     * Runs on every solve. Every present component gets this solver as its back-reference, and
     * only the configuration provider gets a default when absent.
     */
    private void wireComponents() {
        if (_configProvider == null) {
            // After this, getConfigurationProvider is never null, while isConfigProviderEnabled
            // and getConfigProviderName still report the unset extension as enabled and NONE.
            _configProvider = new AbstractConfigurationProvider() {}; // default implementation
        }
        _configProvider.setProblemSolver(this);
        if (_dataProvider != null) {
            _dataProvider.setProblemSolver(this);
        }
        if (_solveStrategy != null) {
            _solveStrategy.setProblemSolver(this);
        }
        if (_statusHandler != null) {
            _statusHandler.setProblemSolver(this);
        }
    }

    private String getUserCoords() {
        String userCoords = _userContext.getScopeCoordinate().getBusinessCoords();
        // StringUtils.isEmpty is true for null and "", and in both cases the whole scope
        // coordinate's string form is used instead.
        return StringUtils.isEmpty(userCoords) ? _userContext.getScopeCoordinate().toString() : userCoords;
    }

    @Override
    public void addEventListener(ProblemSolverEventListener inListener) {
        _eventManager.addEventListener(inListener);
    }

    @Override
    public void postEvent(IProblemSolverEvent inEvent) {
        _eventManager.postEvent(inEvent);
    }

    @Override
    public String getProblemTypeId() {
        return _problemTypeId;
    }

    @Override
    public String getProblemTypeSolution() {
        return _problemTypeSolution;
    }

    @Override
    public UserContext getUserContext() {
        return _userContext;
    }

    @Override
    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }

    @Override
    public ISolveContext getSolveContext() {
        return _solveContext;
    }

    @Override
    public IDataProvider getDataProvider() {
        return _dataProvider;
    }

    @Override
    public ISolveStrategy getSolveStrategy() {
        return _solveStrategy;
    }

    @Override
    public IConfigurationProvider getConfigurationProvider() {
        return _configProvider;
    }

    @Override
    public ISolveStatusHandler getSolveStatusHandler() {
        return _statusHandler;
    }

    @Override
    public String getDataProviderName() {
        return _dataProviderExtension == null ? NONE : _dataProviderExtension.getExtensionName();
    }

    @Override
    public String getSolveStrategyName() {
        return _solveStrategyExtension == null ? NONE : _solveStrategyExtension.getExtensionName();
    }

    @Override
    public String getConfigProviderName() {
        return _configProviderExtension == null ? NONE : _configProviderExtension.getExtensionName();
    }

    @Override
    public String getSolveStatusHandlerName() {
        return _statusHandlerExtension == null ? NONE : _statusHandlerExtension.getExtensionName();
    }

    /**
     * The data provider and strategy are required; the optional configuration provider and status
     * handler are enabled when absent.
     */
    @Override
    public boolean isDataProviderEnabled() {
        return _dataProviderExtension != null && _dataProviderExtension.isEnabled();
    }

    @Override
    public boolean isSolveStrategyEnabled() {
        return _solveStrategyExtension != null && _solveStrategyExtension.isEnabled();
    }

    @Override
    public boolean isConfigProviderEnabled() {
        return _configProviderExtension == null || _configProviderExtension.isEnabled();
    }

    @Override
    public boolean isSolveStatusHandlerEnabled() {
        return _statusHandlerExtension == null || _statusHandlerExtension.isEnabled();
    }

    @Override
    public boolean isTransactionRequired() {
        // The null branch only matters before wireComponents has run.
        return _configProvider == null || _configProvider.isTransactionRequired();
    }
}
