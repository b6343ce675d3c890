/*
 * Stand-in for the host framework's PredicateFactory (the host can't be had; see README): the
 * predicates are tested on the entity's bean property named by the field id.
 */
package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;

import java.util.Objects;

import org.springframework.beans.BeanWrapperImpl;

public final class PredicateFactory {

    private PredicateFactory() {
    }

    public static PredicateIntf eq(MetafieldId inField, Object inValue) {
        return entity -> Objects.equals(fieldValue(entity, inField), inValue);
    }

    static Object fieldValue(Object inEntity, MetafieldId inField) {
        return new BeanWrapperImpl(inEntity).getPropertyValue(inField.getFieldId());
    }
}
