/*
 * Stand-in for the host framework's MetafieldIdList (the host can't be had; see README): an
 * ordered list of field ids.
 */
package com.talbero.framework.metafields;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MetafieldIdList implements Iterable<MetafieldId>, Serializable {

    private final List<MetafieldId> _fieldIds = new ArrayList<>();

    public MetafieldIdList() {
    }

    public MetafieldIdList(MetafieldId[] inFieldIds) {
        _fieldIds.addAll(Arrays.asList(inFieldIds));
    }

    public void add(MetafieldId inFieldId) {
        _fieldIds.add(inFieldId);
    }

    /**
     * True when both lists hold the same fields, whatever their order.
     */
    public boolean containsSameFields(MetafieldIdList inOther) {
        return new HashSet<>(_fieldIds).equals(new HashSet<>(inOther._fieldIds));
    }

    @Override
    public Iterator<MetafieldId> iterator() {
        return _fieldIds.iterator();
    }
}
