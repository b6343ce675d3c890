/*
 * Stand-in for the host framework's MetafieldId (the host can't be had; see README): names one
 * field of an entity, as its bean property.
 */
package com.talbero.framework.metafields;

import java.io.Serializable;

public final class MetafieldId implements Serializable {

    private final String _fieldId;

    MetafieldId(String inFieldId) {
        _fieldId = inFieldId;
    }

    public String getFieldId() {
        return _fieldId;
    }

    @Override
    public boolean equals(Object inOther) {
        return inOther instanceof MetafieldId && _fieldId.equals(((MetafieldId) inOther)._fieldId);
    }

    @Override
    public int hashCode() {
        return _fieldId.hashCode();
    }

    @Override
    public String toString() {
        return _fieldId;
    }
}
