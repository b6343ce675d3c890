/*
 * Stand-in for the host framework's PredicateIntf (the host can't be had; see README): a
 * condition of a domain query, tested on an entity of the in-memory store.
 */
package com.talbero.framework.portal.query;

public interface PredicateIntf {

    boolean isSatisfiedBy(Object inEntity);
}
