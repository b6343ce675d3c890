/*
 * Stand-in for the host framework's BasicLov (the host can't be had; see README): a list of values held as
 * given.
 */
package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BasicLov implements Lov {

    private final List<LovValue> _values = new ArrayList<>();

    public void addLovEntry(LovValue inValue) {
        _values.add(inValue);
    }

    public void setCollection(Collection<LovValue> inValues) {
        _values.clear();
        _values.addAll(inValues);
    }

    @Override
    public List<LovValue> getLovValues() {
        return new ArrayList<>(_values);
    }
}
