/*
 * Stand-in for the host framework's ShowExtensionDeleteCommand (the host can't be had; see README): deletes
 * the selected extensions, with the messages of its question dialog.
 */
package com.talbero.extension.ulc.server.application.command;

import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.io.Serializable;

public class ShowExtensionDeleteCommand extends ShowDeleteFormCommand {

    private static final PropertyKey PROMPT = PropertyKeyFactory.valueOf("EXTENSION_DELETE_PROMPT");
    private static final PropertyKey TITLE = PropertyKeyFactory.valueOf("EXTENSION_DELETE_TITLE");
    private static final PropertyKey CANCEL = PropertyKeyFactory.valueOf("EXTENSION_DELETE_CANCELLED");

    public ShowExtensionDeleteCommand(String inFormId) {
        super(inFormId);
    }

    protected PropertyKey getPromptMessage(Serializable[] inPrimaryKeys) {
        return PROMPT;
    }

    protected PropertyKey getTitleMessage() {
        return TITLE;
    }

    protected PropertyKey getCancelMessage() {
        return CANCEL;
    }
}
