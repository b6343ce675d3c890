/*
 * Stand-in for the host framework's IEntityCommand (the host can't be had; see README): a command on the selected
 * entities of a table.
 */
package com.talbero.framework.presentation.command;

import java.io.Serializable;

public interface IEntityCommand {

    void execute(String inEntityName, Serializable[] inPrimaryKeys);
}
