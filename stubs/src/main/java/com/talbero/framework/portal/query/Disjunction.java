/*
 * Stand-in for the host framework's Disjunction (the host can't be had; see README): true when any
 * predicate added is.
 */
package com.talbero.framework.portal.query;

public class Disjunction extends Junction {

    @Override
    public boolean isSatisfiedBy(Object inEntity) {
        return _predicates.stream().anyMatch(p -> p.isSatisfiedBy(inEntity));
    }
}
