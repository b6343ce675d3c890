/*
 * Stand-in for the host framework's CarinaFormValueEvent (the host can't be had; see README): a form
 * field's value changed.
 */
package com.talbero.framework.presentation.ui.event;

import com.talbero.framework.presentation.ui.ICarinaWidget;

public class CarinaFormValueEvent {

    private final ICarinaWidget _source;

    public CarinaFormValueEvent(ICarinaWidget inSource) {
        _source = inSource;
    }

    public ICarinaWidget getSourceCarinaWidget() {
        return _source;
    }
}
