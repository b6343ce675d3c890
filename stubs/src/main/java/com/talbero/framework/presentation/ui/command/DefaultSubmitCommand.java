/*
 * Stand-in for the host framework's DefaultSubmitCommand (the host can't be had; see README): creates or
 * changes the stored entity with the submitted fields; the response returns its key.
 */
package com.talbero.framework.presentation.ui.command;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;

import java.io.Serializable;
import java.util.Map;

public class DefaultSubmitCommand implements IDoSubmitCommand {

    @Override
    public BizResponse execute(Map<String, Object> inAttrs, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        BizResponse response = new BizResponse();
        try {
            response.setReturnValue(CrudDelegate.saveEntity(inEntityName, inEntityGkey, inOutFieldChanges));
        } catch (RuntimeException e) {
            response.registerExceptions(e);
        }
        return response;
    }

    @Override
    public void dispose() {
    }
}
