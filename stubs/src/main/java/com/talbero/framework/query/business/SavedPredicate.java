/*
 * Stand-in for the host framework's SavedPredicate (the host can't be had; see README): a stored
 * query condition.
 */
package com.talbero.framework.query.business;

import com.talbero.framework.portal.query.PredicateIntf;

import java.io.Serializable;

public class SavedPredicate implements Serializable {

    private final PredicateIntf _predicate;

    public SavedPredicate(PredicateIntf inPredicate) {
        _predicate = inPredicate;
    }

    public PredicateIntf getExecutablePredicate() {
        return _predicate;
    }
}
