/*
 * Stand-in for the host framework's ICarinaWidget (the host can't be had; see README): a field of a form.
 */
package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;

public interface ICarinaWidget {

    Object getValue();

    /**
     * Sets the value and tells the value listeners.
     */
    void setValue(Object inValue);

    void setVisible(boolean inVisible);

    void setRequired(boolean inRequired);

    void setLovKey(LovKey inLovKey);

    void addFormValueListener(AbstractCarinaFormValueListener inListener);
}
