/*
 * Stand-in for the host framework's ExtensionCodeSharedUiTableManager (the host can't be had; see README): the table of extensions.
 */
package com.talbero.extension.presentation;

import com.talbero.extension.ulc.server.application.command.ShowExtensionDeleteCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;

import java.util.Map;

public class ExtensionCodeSharedUiTableManager extends DefaultSharedUiTableManager {

    @Override
    protected IEntityCommand getEntityDeleteCommand(String inFormId, Map inArgs) {
        return new ShowExtensionDeleteCommand(inFormId);
    }
}
