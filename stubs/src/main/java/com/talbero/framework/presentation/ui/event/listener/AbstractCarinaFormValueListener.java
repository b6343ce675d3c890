/*
 * Stand-in for the host framework's AbstractCarinaFormValueListener (the host can't be had; see README): is told when a form field's value changes.
 */
package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;

public abstract class AbstractCarinaFormValueListener {

    public abstract void safeValueChanged(CarinaFormValueEvent inEvent);

    public void valueChanged(CarinaFormValueEvent inEvent) {
        safeValueChanged(inEvent);
    }
}
