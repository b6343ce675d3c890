/*
 * Stand-in for the host framework's Ordering (the host can't be had; see README): sorts the
 * results of a domain query by one field.
 */
package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;

public class Ordering {

    private final MetafieldId _fieldId;
    private final boolean _ascending;

    private Ordering(MetafieldId inFieldId, boolean inAscending) {
        _fieldId = inFieldId;
        _ascending = inAscending;
    }

    public Ordering(Ordering inOrdering) {
        this(inOrdering._fieldId, inOrdering._ascending);
    }

    public static Ordering asc(MetafieldId inFieldId) {
        return new Ordering(inFieldId, true);
    }

    public static Ordering desc(MetafieldId inFieldId) {
        return new Ordering(inFieldId, false);
    }

    public MetafieldId getFieldId() {
        return _fieldId;
    }

    public boolean isAscending() {
        return _ascending;
    }
}
