/*
 * Stand-in for the host framework's CarinaPersistenceCallback (the host can't be had; see README):
 * the work a PersistenceTemplate runs in its transaction.
 */
package com.talbero.framework.persistence.hibernate;

public abstract class CarinaPersistenceCallback {

    protected abstract void doInTransaction();
}
