/*
 * Stand-in for the host framework's LocalizedLovValue (the host can't be had; see README): an entry
 * whose label is text.
 */
package com.talbero.framework.presentation.lovs.value;

import com.talbero.framework.presentation.lovs.LovValue;

import java.io.Serializable;

public class LocalizedLovValue implements LovValue {

    private final String _label;
    private final Serializable _value;

    public LocalizedLovValue(String inLabel, Serializable inValue) {
        _label = inLabel;
        _value = inValue;
    }

    @Override
    public String getLabel() {
        return _label;
    }

    @Override
    public Serializable getValue() {
        return _value;
    }
}
