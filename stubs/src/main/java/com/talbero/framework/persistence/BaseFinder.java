/*
 * Stand-in for the host framework's BaseFinder (the host can't be had; see README): base of the
 * finder beans, with the store to query.
 */
package com.talbero.framework.persistence;

public abstract class BaseFinder {

    protected HibernateApi _hibernate = HibernateApi.getInstance();
}
