/*
 * Table manager for extension code lists that swaps in the problem-type aware delete command, so
 * deletes started from the table go through its confirmation flow.
 */
package com.talbero.optimization.presentation;

import com.talbero.extension.presentation.ExtensionCodeSharedUiTableManager;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.optimization.presentation.command.ShowProblemTypeExtensionDeleteCommand;

import java.util.Map;

public class ProblemTypeAwareExtensionCodeSharedUiTableManager extends ExtensionCodeSharedUiTableManager {

  @Override
  protected IEntityCommand getEntityDeleteCommand(String inFormId, Map inArgs) {
    return new ShowProblemTypeExtensionDeleteCommand(inFormId);
  }

}
