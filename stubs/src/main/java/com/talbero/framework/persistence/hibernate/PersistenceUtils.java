/*
 * Stand-in for the host framework's PersistenceUtils (the host can't be had; see README).
 */
package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.persistence.HibernateApi;

public final class PersistenceUtils {

    private PersistenceUtils() {
    }

    /**
     * The in-memory store stands in for the session factory; getting it makes sure it exists.
     */
    public static HibernateApi getSessionFactory() {
        return HibernateApi.getInstance();
    }
}
