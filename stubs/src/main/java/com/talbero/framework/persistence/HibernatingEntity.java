/*
 * Stand-in for the host framework's HibernatingEntity (the host can't be had; see README): base of
 * the persistent entities; the in-memory store keys them by their primary key.
 */
package com.talbero.framework.persistence;

import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;

import java.io.Serializable;

import org.springframework.beans.BeanWrapperImpl;

public abstract class HibernatingEntity {

    public abstract Serializable getPrimaryKey();

    /**
     * Sets each changed field, named by its field id, to its new value; where an entity belongs,
     * the value is its key and the field is set to the stored entity of that key.
     */
    public void applyFieldChanges(FieldChanges inFieldChanges) {
        BeanWrapperImpl wrapper = new BeanWrapperImpl(this);
        for (FieldChange change : inFieldChanges.getFieldChanges()) {
            String field = change.getFieldId().getFieldId();
            Class type = wrapper.getPropertyType(field);
            Object value = change.getNewValue();
            if (value != null && type != null && HibernatingEntity.class.isAssignableFrom(type) && !type.isInstance(value)) {
                value = HibernateApi.getInstance().load(type, (Serializable) value);
            }
            wrapper.setPropertyValue(field, value);
        }
    }
}
