/*
 * Stand-in for the host framework's ManualHibernateTestCase (the host can't be had; see README): a
 * test case that opens and ends its persistence sessions itself. A session binds the transaction
 * parameters (the user and a new message collector) to the thread unless it already has some.
 */
package com.talbero.framework.test;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.springframework.transaction.support.TransactionSynchronizationManager;

public abstract class ManualHibernateTestCase extends BaseTestCase {

    protected HibernateApi _hibernateApi = HibernateApi.getInstance();
    private boolean _boundHere;

    protected ManualHibernateTestCase(String inName) {
        super(inName);
    }

    public UserContext getTestUserContext() {
        return getTestUser();
    }

    public void startHibernateWithUser(UserContext inUserContext) {
        if (!TransactionParms.isBound()) {
            TransactionSynchronizationManager.bindResource(TransactionParms.class,
                new TransactionParms(inUserContext, MessageCollectorFactory.createMessageCollector()));
            _boundHere = true;
        }
    }

    public void endHibernate() {
        if (_boundHere) {
            TransactionSynchronizationManager.unbindResource(TransactionParms.class);
            _boundHere = false;
        }
    }

    /**
     * Fails unless the exception is a BizViolation or BizFailure with the key.
     */
    public void assertException(Exception inCaughtException, PropertyKey inExpectedKey) {
        PropertyKey key = inCaughtException instanceof BizViolation ? ((BizViolation) inCaughtException).getUserMessage().getMessageKey()
            : inCaughtException instanceof BizFailure ? ((BizFailure) inCaughtException).getUserMessage().getMessageKey() : null;
        assertEquals("exception " + inCaughtException, inExpectedKey, key);
    }
}
