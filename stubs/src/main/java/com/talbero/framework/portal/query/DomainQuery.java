/*
 * Stand-in for the host framework's DomainQuery (the host can't be had; see README): the entities
 * of one name that satisfy every predicate added.
 */
package com.talbero.framework.portal.query;

import java.util.ArrayList;
import java.util.List;

public class DomainQuery {

    private final String _entityName;
    private final List<PredicateIntf> _predicates = new ArrayList<>();

    public DomainQuery(String inEntityName) {
        _entityName = inEntityName;
    }

    public DomainQuery addDqPredicate(PredicateIntf inPredicate) {
        _predicates.add(inPredicate);
        return this;
    }

    public String getEntityName() {
        return _entityName;
    }

    public boolean matches(Object inEntity) {
        return _predicates.stream().allMatch(p -> p.isSatisfiedBy(inEntity));
    }
}
