/*
 * Stand-in for the host framework's AbstractCarinaOptionCommand (the host can't be had; see README): runs with the button a user chose in a question dialog.
 */
package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.presentation.ui.message.ButtonType;

public abstract class AbstractCarinaOptionCommand {

    protected abstract void safeExecute(ButtonType inOption);

    public void execute(ButtonType inOption) {
        safeExecute(inOption);
    }
}
