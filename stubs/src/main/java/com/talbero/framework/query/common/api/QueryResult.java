/*
 * Stand-in for the host framework's QueryResult (the host can't be had; see README): the rows a
 * domain query found, each with the fields it asked for.
 */
package com.talbero.framework.query.common.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

import java.util.List;

public class QueryResult {

    private final List<ValueObject> _rows;
    private final List<MetafieldId> _fields;

    /**
     * @param inFields the fields asked for, in the order of the columns
     */
    public QueryResult(List<ValueObject> inRows, List<MetafieldId> inFields) {
        _rows = inRows;
        _fields = inFields;
    }

    public int getTotalResultCount() {
        return _rows.size();
    }

    public ValueHolder getValueHolder(int inRow) {
        return _rows.get(inRow);
    }

    public Object getValue(int inRow, MetafieldId inFieldId) {
        return _rows.get(inRow).getFieldValue(inFieldId);
    }

    public Object getValue(int inRow, int inColumn) {
        return getValue(inRow, _fields.get(inColumn));
    }
}
