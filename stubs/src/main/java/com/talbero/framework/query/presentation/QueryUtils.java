/*
 * Stand-in for the host framework's QueryUtils (the host can't be had; see README): reads stored fields for
 * the screens.
 */
package com.talbero.framework.query.presentation;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;

import org.springframework.beans.BeanWrapperImpl;

public final class QueryUtils {

    private QueryUtils() {
    }

    /**
     * @return the entity's key and the fields asked for (of a field holding an entity: its key), null
     * when there is no such entity
     */
    public static ValueObject retrieveValueObjectForEntity(RequestContext inRequestContext, String inEntityName, Serializable inGkey,
                                                           MetafieldIdList inFields) {
        Object entity = inGkey == null ? null : CrudDelegate.findEntity(inEntityName, inGkey);
        if (entity == null) {
            return null;
        }
        BeanWrapperImpl wrapper = new BeanWrapperImpl(entity);
        ValueObject vao = new ValueObject(inEntityName);
        vao.setEntityPrimaryKey(inGkey);
        for (MetafieldId field : inFields) {
            Object value = wrapper.getPropertyValue(field.getFieldId());
            vao.setFieldValue(field, value instanceof HibernatingEntity ? ((HibernatingEntity) value).getPrimaryKey() : value);
        }
        return vao;
    }
}
