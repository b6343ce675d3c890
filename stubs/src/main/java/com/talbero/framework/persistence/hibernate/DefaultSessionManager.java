/*
 * Stand-in for the host framework's DefaultSessionManager (the host can't be had; see README).
 * The in-memory HibernateApi has no sessions to open, so this only keeps what it is given.
 */
package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.persistence.HibernateApi;

public class DefaultSessionManager {

    private final HibernateApi _hibernateApi;

    public DefaultSessionManager(HibernateApi inHibernateApi, SessionDiagnosticsWriter inDiagnosticsWriter) {
        _hibernateApi = inHibernateApi;
    }
}
