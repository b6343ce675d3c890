/*
 * Stand-in for the host framework's Conjunction (the host can't be had; see README): true when
 * every predicate added is.
 */
package com.talbero.framework.portal.query;

public class Conjunction extends Junction {

    @Override
    public boolean isSatisfiedBy(Object inEntity) {
        return _predicates.stream().allMatch(p -> p.isSatisfiedBy(inEntity));
    }
}
