/*
 * Stand-in for the host framework's SavedPredicate (the host can't be had; see README): a stored
 * query condition. One saved from a predicate form's values holds an entity whose fields equal the
 * values given.
 */
package com.talbero.framework.query.business;

import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;

public class SavedPredicate implements Serializable {

    private final PredicateIntf _predicate;

    public SavedPredicate(PredicateIntf inPredicate) {
        _predicate = inPredicate;
    }

    /**
     * @param inPredicateValues the form's values, a ValueObject
     */
    public SavedPredicate(ValueHolder inPredicateValues) {
        this((PredicateIntf) entity -> ((ValueObject) inPredicateValues).getFieldIds().stream()
            .allMatch(f -> PredicateFactory.eq(f, inPredicateValues.getFieldValue(f)).isSatisfiedBy(entity)));
    }

    public PredicateIntf getExecutablePredicate() {
        return _predicate;
    }
}
