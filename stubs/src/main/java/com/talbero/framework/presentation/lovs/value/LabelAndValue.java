/*
 * Stand-in for the host framework's LabelAndValue (the host can't be had; see README): an entry whose
 * label is a message key.
 */
package com.talbero.framework.presentation.lovs.value;

import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;

public class LabelAndValue implements LovValue {

    private final PropertyKey _label;
    private final Serializable _value;

    public LabelAndValue(PropertyKey inLabel, Serializable inValue) {
        _label = inLabel;
        _value = inValue;
    }

    @Override
    public PropertyKey getLabel() {
        return _label;
    }

    @Override
    public Serializable getValue() {
        return _value;
    }
}
