/*
 * Stand-in for the host framework's DomainQuery (the host can't be had; see README): the entities
 * of one name that satisfy every predicate added, in the order of the orderings added, with the
 * fields asked for when values are read. The in-memory store applies no scoping of its own and has
 * no row locks, so setScopingEnabled and setSelectForUpdate only record the wish.
 */
package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DomainQuery extends DataQuery {

    private final String _entityName;
    private final List<PredicateIntf> _predicates = new ArrayList<>();
    private final List<MetafieldId> _fields = new ArrayList<>();
    private final List<Ordering> _orderings = new ArrayList<>();
    private boolean _fieldsDistinct;
    private boolean _scopingEnabled = true;
    private boolean _selectForUpdate;
    private int _selectForUpdateTimeout;

    public DomainQuery(String inEntityName) {
        _entityName = inEntityName;
    }

    public DomainQuery addDqPredicate(PredicateIntf inPredicate) {
        _predicates.add(inPredicate);
        return this;
    }

    public DomainQuery addDqField(MetafieldId inFieldId) {
        _fields.add(inFieldId);
        return this;
    }

    public DomainQuery addDqFields(MetafieldIdList inFieldIds) {
        inFieldIds.forEach(_fields::add);
        return this;
    }

    public DomainQuery setDqFieldsDistinct() {
        _fieldsDistinct = true;
        return this;
    }

    public DomainQuery addDqOrdering(Ordering inOrdering) {
        _orderings.add(inOrdering);
        return this;
    }

    public DomainQuery addDqOrderings(Ordering[] inOrderings) {
        for (Ordering ordering : inOrderings) {
            addDqOrdering(ordering);
        }
        return this;
    }

    public void setScopingEnabled(boolean inScopingEnabled) {
        _scopingEnabled = inScopingEnabled;
    }

    public void setSelectForUpdate(boolean inSelectForUpdate, int inTimeoutSeconds) {
        _selectForUpdate = inSelectForUpdate;
        _selectForUpdateTimeout = inTimeoutSeconds;
    }

    public String getEntityName() {
        return _entityName;
    }

    public List<MetafieldId> getDqFields() {
        return _fields;
    }

    public boolean isDqFieldsDistinct() {
        return _fieldsDistinct;
    }

    public boolean matches(Object inEntity) {
        return _predicates.stream().allMatch(p -> p.isSatisfiedBy(inEntity));
    }

    /**
     * Sorts the entities by the orderings; nulls come first in ascending order.
     */
    @SuppressWarnings("unchecked")
    public <T> void sort(List<T> inOutEntities) {
        Comparator<T> comparator = (a, b) -> 0;
        for (Ordering ordering : _orderings) {
            Comparator<T> byField = Comparator.comparing(e -> (Comparable) PredicateFactory.fieldValue(e, ordering.getFieldId()),
                Comparator.nullsFirst(Comparator.naturalOrder()));
            comparator = comparator.thenComparing(ordering.isAscending() ? byField : byField.reversed());
        }
        inOutEntities.sort(comparator);
    }
}
