/*
 * Stand-in for the host framework's OverriddenFieldUsage (the host can't be had; see README): a
 * form's own change to how a field is shown.
 */
package com.talbero.framework.presentation.metafields;

import com.talbero.framework.presentation.util.DisplayMode;

public class OverriddenFieldUsage extends FieldUsage {

    private DisplayMode _displayMode;

    public OverriddenFieldUsage(FieldUsage inFieldUsage) {
        super(inFieldUsage.getFieldId(), inFieldUsage.getDisplayMode());
        _displayMode = inFieldUsage.getDisplayMode();
    }

    @Override
    public DisplayMode getDisplayMode() {
        return _displayMode;
    }

    public void setDisplayMode(DisplayMode inDisplayMode) {
        _displayMode = inDisplayMode;
    }
}
