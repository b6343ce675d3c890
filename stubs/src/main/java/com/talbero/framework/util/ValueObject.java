/*
 * Stand-in for the host framework's ValueObject (the host can't be had; see README): the primary
 * key and some field values of one entity of the named kind.
 */
package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ValueObject implements ValueHolder, Serializable {

    private final String _entityName;
    private final Map<MetafieldId, Object> _values = new LinkedHashMap<>();
    private Serializable _entityPrimaryKey;

    public ValueObject(String inEntityName) {
        _entityName = inEntityName;
    }

    public String getEntityName() {
        return _entityName;
    }

    public Serializable getEntityPrimaryKey() {
        return _entityPrimaryKey;
    }

    public void setEntityPrimaryKey(Serializable inEntityPrimaryKey) {
        _entityPrimaryKey = inEntityPrimaryKey;
    }

    public void setFieldValue(MetafieldId inFieldId, Object inValue) {
        _values.put(inFieldId, inValue);
    }

    @Override
    public Object getFieldValue(MetafieldId inFieldId) {
        return _values.get(inFieldId);
    }

    public Long getFieldLong(MetafieldId inFieldId) {
        return (Long) getFieldValue(inFieldId);
    }

    /**
     * Takes the other's field values.
     */
    public void appendValueObject(ValueObject inOther) {
        _values.putAll(inOther._values);
    }

    public Set<MetafieldId> getFieldIds() {
        return _values.keySet();
    }

    public String getFieldString(MetafieldId inFieldId) {
        return (String) getFieldValue(inFieldId);
    }

    @Override
    public String toString() {
        return _entityName + "[" + _entityPrimaryKey + "]" + _values;
    }
}
