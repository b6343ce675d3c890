/*
 * Stand-in for the host framework's VariformUiCommandTableViewController (the host can't be had; see README): builds a table's
 * action menu; the stand-in has no menu to draw and takes every action offered.
 */
package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.util.UserAction;

public class VariformUiCommandTableViewController {

    /**
     * @return whether the action was added
     */
    public boolean addActionElement(UserAction inParentAction, UserAction inAction, ITableActionDescription inDesc, TableLocation inLocations,
                                    IEntityCommand inCommand) {
        return true;
    }
}
