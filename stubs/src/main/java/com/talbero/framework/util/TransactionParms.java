/*
 * Stand-in for the host framework's TransactionParms (the host can't be had; see README): the
 * user context and message collector of the running transaction, bound to the thread as a Spring
 * TransactionSynchronizationManager resource keyed by this class.
 */
package com.talbero.framework.util;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

import org.springframework.transaction.support.TransactionSynchronizationManager;

public class TransactionParms {

    private final UserContext _userContext;
    private final MessageCollector _messageCollector;

    public TransactionParms(UserContext inUserContext, MessageCollector inMessageCollector) {
        _userContext = inUserContext;
        _messageCollector = inMessageCollector;
    }

    public static boolean isBound() {
        return TransactionSynchronizationManager.hasResource(TransactionParms.class);
    }

    public static TransactionParms getBoundParms() {
        return (TransactionParms) TransactionSynchronizationManager.getResource(TransactionParms.class);
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }
}
