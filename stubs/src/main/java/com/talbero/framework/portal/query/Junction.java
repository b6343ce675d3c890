/*
 * Stand-in for the host framework's Junction (the host can't be had; see README): predicates
 * joined by AND (Conjunction) or OR (Disjunction).
 */
package com.talbero.framework.portal.query;

import java.util.ArrayList;
import java.util.List;

public abstract class Junction implements PredicateIntf {

    final List<PredicateIntf> _predicates = new ArrayList<>();

    public Junction add(PredicateIntf inPredicate) {
        _predicates.add(inPredicate);
        return this;
    }
}
