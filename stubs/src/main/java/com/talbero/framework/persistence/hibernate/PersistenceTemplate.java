/*
 * Stand-in for the host framework's PersistenceTemplate (the host can't be had; see README): runs
 * a unit of work in a transaction. The transaction parameters (user context and message
 * collector) are bound to the thread for the work unless the thread already has some, which the
 * work then joins. An exception of the work is not thrown: it is recorded in the message
 * collector, and any error there is the template's error.
 */
package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.message.UserMessage;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

public class PersistenceTemplate<T> {

    /**
     * A unit of work without a result.
     */
    public interface Work {
        void run() throws Exception;
    }

    private final UserContext _userContext;
    private final Supplier<MessageCollector> _messageCollectorSupplier;
    private final DefaultTransactionParmsManager _transactionParmsManager;
    private MessageCollector _messageCollector;
    private Exception _exception;
    private T _result;

    /**
     * The in-memory store needs no session, so the session and diagnostics managers are only
     * held.
     */
    public PersistenceTemplate(UserContext inUserContext, Supplier<MessageCollector> inMessageCollectorSupplier,
                               DefaultTransactionParmsManager inTransactionParmsManager, DefaultSessionManager inSessionManager,
                               DefaultDiagnosticEventManager inDiagnosticEventManager) {
        _userContext = inUserContext;
        _messageCollectorSupplier = inMessageCollectorSupplier;
        _transactionParmsManager = inTransactionParmsManager;
    }

    /**
     * A template whose work starts with a new message collector unless it joins the thread's
     * transaction.
     */
    public PersistenceTemplate(UserContext inUserContext) {
        this(inUserContext, MessageCollectorFactory::createMessageCollector, new DefaultTransactionParmsManager(),
            new DefaultSessionManager(HibernateApi.getInstance(), new SessionDiagnosticsWriter()), new DefaultDiagnosticEventManager());
    }

    public PersistenceTemplate<T> invokeCallable(Callable<T> inCallable) {
        TransactionParms bound = TransactionParms.getBoundParms();
        _messageCollector = bound != null ? bound.getMessageCollector() : _messageCollectorSupplier.get();
        boolean own = _transactionParmsManager.bindIfUnbound(new TransactionParms(_userContext, _messageCollector));
        try {
            _result = inCallable.call();
        } catch (Exception e) {
            LOGGER.error("unit of work failed: " + e, e);
            _exception = e;
            _messageCollector.registerExceptions(e);
        } finally {
            if (own) {
                _transactionParmsManager.unbind();
            }
        }
        return this;
    }

    public PersistenceTemplate<T> invokeRunnable(Work inWork) {
        return invokeCallable(() -> {
            inWork.run();
            return null;
        });
    }

    /**
     * @return the message collector of the work, holding its errors
     */
    public MessageCollector invoke(CarinaPersistenceCallback inCallback) {
        invokeRunnable(inCallback::doInTransaction);
        return _messageCollector;
    }

    public boolean hasError() {
        return _messageCollector != null && _messageCollector.hasError();
    }

    public T getResult() {
        return _result;
    }

    /**
     * Throws the work's exception, or the first error message, as a BizFailure.
     */
    public void throwIfError() {
        if (_exception != null) {
            throw BizFailure.wrap(_exception);
        }
        if (hasError()) {
            UserMessage error = _messageCollector.getMessages().stream().filter(m -> m.getLevel() == MessageLevel.SEVERE).findFirst().get();
            throw BizFailure.create(error.getMessageKey(), null, error.getParms());
        }
    }

    private static final Logger LOGGER = Logger.getLogger(PersistenceTemplate.class);
}
