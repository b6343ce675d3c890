/*
 * Stand-in for the host framework's FieldChange (the host can't be had; see README): the new value
 * of one field.
 */
package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

public class FieldChange implements Serializable {

    private final MetafieldId _fieldId;
    private final Object _newValue;

    public FieldChange(MetafieldId inFieldId, Object inNewValue) {
        _fieldId = inFieldId;
        _newValue = inNewValue;
    }

    public MetafieldId getFieldId() {
        return _fieldId;
    }

    public Object getNewValue() {
        return _newValue;
    }
}
