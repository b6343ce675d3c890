/*
 * Stand-in for the host framework's ExtensionCodeHelper (the host can't be had; see README): whether the user
 * may edit a stored extension: only one kept at the user's broadest scope or below.
 */
package com.talbero.extension.presentation;

import com.talbero.framework.ExtensionField;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.util.BizFailure;

import java.io.Serializable;

public final class ExtensionCodeHelper {

    private ExtensionCodeHelper() {
    }

    /**
     * @param inShowMsg whether an extension out of the user's scope is an error rather than just not editable
     */
    public static EditStatus checkIfScopedExtensionIsModifiable(String inEntityName, Serializable inGkey, boolean inShowMsg) {
        Number level = (Number) FrameworkPresentationUtils.getEntityFieldValue(inEntityName, inGkey, ExtensionField.EXT_SCOPE_LEVEL);
        int userLevel = FrameworkPresentationUtils.getUserContext().getBroadestAllowedScope().getMostSpecificScopeLevel();
        if (level != null && userLevel <= level.intValue()) {
            return EditStatus.EDITABLE;
        }
        if (inShowMsg) {
            throw BizFailure.create(FrameworkPropertyKeys.FAILURE__INVALID_SCOPE_LEVEL, null, inEntityName, inGkey);
        }
        return EditStatus.NON_EDITABLE;
    }
}
