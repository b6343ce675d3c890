/*
 * Stand-in for the host framework's DynamicLov (the host can't be had; see README): a list of values
 * from a map of value to label.
 */
package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.value.LocalizedLovValue;

import java.io.Serializable;
import java.util.Map;

public final class DynamicLov {

    private DynamicLov() {
    }

    public static Lov create(Map<? extends Serializable, ?> inValuesAndLabels) {
        BasicLov lov = new BasicLov();
        inValuesAndLabels.forEach((value, label) -> lov.addLovEntry(new LocalizedLovValue(String.valueOf(label), value)));
        return lov;
    }
}
