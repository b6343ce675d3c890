/*
 * Stand-in for the host framework's ValueHolder (the host can't be had; see README): field values
 * of one entity, by field id.
 */
package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

public interface ValueHolder {

    Object getFieldValue(MetafieldId inFieldId);

    Serializable getEntityPrimaryKey();
}
