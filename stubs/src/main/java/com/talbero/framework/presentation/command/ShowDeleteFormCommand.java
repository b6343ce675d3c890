/*
 * Stand-in for the host framework's ShowDeleteFormCommand (the host can't be had; see README): deletes
 * the selected stored entities (the host first shows its delete form; the stand-in has no user to
 * ask).
 */
package com.talbero.framework.presentation.command;

import com.talbero.framework.portal.CrudDelegate;

import java.io.Serializable;

public class ShowDeleteFormCommand implements IEntityCommand {

    /**
     * @param inFormId the host's delete form
     */
    public ShowDeleteFormCommand(String inFormId) {
    }

    @Override
    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        CrudDelegate.deleteEntities(inEntityName, inPrimaryKeys);
    }
}
