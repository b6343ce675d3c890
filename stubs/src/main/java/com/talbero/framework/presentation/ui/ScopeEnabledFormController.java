/*
 * Stand-in for the host framework's ScopeEnabledFormController (the host can't be had; see README): a
 * form on a scoped entity, whose scope level and scope key are two of its fields.
 */
package com.talbero.framework.presentation.ui;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;

import java.io.Serializable;

public abstract class ScopeEnabledFormController extends FormController {

    protected abstract MetafieldId getScopeGkeyMetafieldId();

    protected abstract MetafieldId getScopeLevelMetafieldId();

    /**
     * Points the field, if the form shows it, at the list of the extensions of the type that are in
     * force at the scope.
     */
    protected void setExtensionWidgetLovKeyIfApplicable(String inExtensionTypeId, MetafieldId inFieldId, Long inScopeLevel, Serializable inScopeGkey) {
        ICarinaWidget widget = getFormWidget(inFieldId);
        if (widget != null) {
            widget.setLovKey(LovKeyFactory.valueOf("extensions." + inExtensionTypeId + "@" + inScopeLevel + ":" + inScopeGkey));
        }
    }
}
