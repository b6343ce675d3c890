/*
 * Stand-in for the host framework's DefaultTransactionParmsManager (the host can't be had; see
 * README): binds the transaction parameters to the thread through Spring's
 * TransactionSynchronizationManager.
 */
package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.util.TransactionParms;

import org.springframework.transaction.support.TransactionSynchronizationManager;

public class DefaultTransactionParmsManager {

    /**
     * @return false, binding nothing, when the thread already has parameters
     */
    boolean bindIfUnbound(TransactionParms inParms) {
        if (TransactionParms.isBound()) {
            return false;
        }
        TransactionSynchronizationManager.bindResource(TransactionParms.class, inParms);
        return true;
    }

    void unbind() {
        TransactionSynchronizationManager.unbindResource(TransactionParms.class);
    }
}
