/*
 * Stand-in for the host framework's IDoSubmitCommand (the host can't be had; see README): saves what a
 * form submits.
 */
package com.talbero.framework.presentation.ui.command;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;

import java.io.Serializable;
import java.util.Map;

public interface IDoSubmitCommand {

    /**
     * @param inEntityGkey null for a new entity
     */
    BizResponse execute(Map<String, Object> inAttrs, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges);

    void dispose();
}
