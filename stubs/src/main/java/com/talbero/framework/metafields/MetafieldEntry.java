/*
 * Stand-in for the host framework's MetafieldEntry (the host can't be had; see README): a field of the
 * dictionary with the entities it is read from (its merge sources).
 */
package com.talbero.framework.metafields;

import java.util.List;

public class MetafieldEntry implements Metafield {

    private final MetafieldId _fieldId;
    private final List<String> _mergeSources;

    public MetafieldEntry(MetafieldId inFieldId, List<String> inMergeSources) {
        _fieldId = inFieldId;
        _mergeSources = inMergeSources;
    }

    public MetafieldId getFieldId() {
        return _fieldId;
    }

    public List<String> getMergeSources() {
        return _mergeSources;
    }
}
