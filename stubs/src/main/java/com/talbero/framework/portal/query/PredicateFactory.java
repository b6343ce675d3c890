/*
 * Stand-in for the host framework's PredicateFactory (the host can't be had; see README): the
 * predicates are tested on the entity's bean property named by the field id. As in a database, an
 * entity in a field stands for its primary key, and whole numbers compare by value whatever their
 * type.
 */
package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernatingEntity;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.function.IntPredicate;

import org.springframework.beans.BeanWrapperImpl;

public final class PredicateFactory extends PredicateFactoryBase {

    private PredicateFactory() {
    }

    public static PredicateIntf eq(MetafieldId inField, Object inValue) {
        return entity -> Objects.equals(fieldValue(entity, inField), normalize(inValue));
    }

    public static PredicateIntf ne(MetafieldId inField, Object inValue) {
        return entity -> !Objects.equals(fieldValue(entity, inField), normalize(inValue));
    }

    public static PredicateIntf lt(MetafieldId inField, Object inValue) {
        return compare(inField, inValue, c -> c < 0);
    }

    public static PredicateIntf le(MetafieldId inField, Object inValue) {
        return compare(inField, inValue, c -> c <= 0);
    }

    public static PredicateIntf ge(MetafieldId inField, Object inValue) {
        return compare(inField, inValue, c -> c >= 0);
    }

    public static PredicateIntf isNotNull(MetafieldId inField) {
        return entity -> fieldValue(entity, inField) != null;
    }

    public static PredicateIntf in(MetafieldId inField, Collection inValues) {
        return entity -> inValues.stream().anyMatch(v -> Objects.equals(fieldValue(entity, inField), normalize(v)));
    }

    public static PredicateIntf in(MetafieldId inField, Object[] inValues) {
        return in(inField, Arrays.asList(inValues));
    }

    private static PredicateIntf compare(MetafieldId inField, Object inValue, IntPredicate inTest) {
        return entity -> {
            Object value = fieldValue(entity, inField);
            return value != null && inValue != null && inTest.test(((Comparable) value).compareTo(normalize(inValue)));
        };
    }

    static Object fieldValue(Object inEntity, MetafieldId inField) {
        return normalize(new BeanWrapperImpl(inEntity).getPropertyValue(inField.getFieldId()));
    }

    /**
     * An entity stands for its primary key; a whole number for its long value.
     */
    public static Object normalize(Object inValue) {
        if (inValue instanceof HibernatingEntity) {
            return normalize(((HibernatingEntity) inValue).getPrimaryKey());
        }
        if (inValue instanceof Integer || inValue instanceof Long || inValue instanceof Short) {
            return ((Number) inValue).longValue();
        }
        return inValue;
    }
}
