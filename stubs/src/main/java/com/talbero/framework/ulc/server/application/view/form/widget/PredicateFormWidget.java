/*
 * Stand-in for the host framework's PredicateFormWidget (the host can't be had; see README): a
 * form field holding a predicate, built from the fields it offers.
 */
package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;

import java.util.ArrayList;
import java.util.List;

public class PredicateFormWidget implements ICarinaWidget {

    private final List<AbstractCarinaFormValueListener> _listeners = new ArrayList<>();
    private Object _value;
    private MetafieldIdList _predicateFields = new MetafieldIdList();

    /**
     * @param inFields the fields the predicate may test
     * @param inEnabled whether the predicate may be edited
     */
    public void setPredicateFields(MetafieldIdList inFields, boolean inEnabled) {
        _predicateFields = inFields;
    }

    public MetafieldIdList getPredicateFields() {
        return _predicateFields;
    }

    @Override
    public Object getValue() {
        return _value;
    }

    @Override
    public void setValue(Object inValue) {
        _value = inValue;
        CarinaFormValueEvent event = new CarinaFormValueEvent(this);
        _listeners.forEach(l -> l.valueChanged(event));
    }

    @Override
    public void setVisible(boolean inVisible) {
    }

    @Override
    public void setRequired(boolean inRequired) {
    }

    @Override
    public void setLovKey(LovKey inLovKey) {
    }

    @Override
    public void addFormValueListener(AbstractCarinaFormValueListener inListener) {
        _listeners.add(inListener);
    }
}
