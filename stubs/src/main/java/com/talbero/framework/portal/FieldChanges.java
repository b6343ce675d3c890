/*
 * Stand-in for the host framework's FieldChanges (the host can't be had; see README): the changed
 * fields of one entity, by field id.
 */
package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldChanges implements Serializable {

    private final Map<MetafieldId, FieldChange> _changes = new LinkedHashMap<>();

    public void setFieldChange(MetafieldId inFieldId, Object inNewValue) {
        _changes.put(inFieldId, new FieldChange(inFieldId, inNewValue));
    }

    public FieldChange getFieldChange(MetafieldId inFieldId) {
        return _changes.get(inFieldId);
    }

    public boolean hasFieldChange(MetafieldId inFieldId) {
        return _changes.containsKey(inFieldId);
    }

    public void removeFieldChange(MetafieldId inFieldId) {
        _changes.remove(inFieldId);
    }

    public int getFieldChangeCount() {
        return _changes.size();
    }

    public Collection<FieldChange> getFieldChanges() {
        return new ArrayList<>(_changes.values());
    }
}
