/*
 * Stand-in for the host framework's FieldUsage (the host can't be had; see README): how a form shows one
 * field.
 */
package com.talbero.framework.presentation.metafields;

import com.talbero.framework.presentation.util.DisplayMode;

public class FieldUsage {

    private final String _fieldId;
    private final DisplayMode _displayMode;

    /**
     * @param inDisplayMode null for the form's default
     */
    public FieldUsage(String inFieldId, DisplayMode inDisplayMode) {
        _fieldId = inFieldId;
        _displayMode = inDisplayMode;
    }

    public String getFieldId() {
        return _fieldId;
    }

    public DisplayMode getDisplayMode() {
        return _displayMode;
    }
}
