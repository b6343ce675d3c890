/*
 * Delete command for extensions that asks for confirmation before deleting an optimization-type
 * extension and deletes it through the optimization facade instead of the standard path. execute
 * first checks that the scoped extension is editable. Only then does doDeleteExtension read the
 * extension type. For optimization types it shows a yes/no dialog whose answer drives the facade
 * delete and the status bar message; other types go to the parent delete command.
 */
package com.talbero.optimization.presentation.command;

import com.talbero.extension.presentation.EditStatus;
import com.talbero.extension.presentation.ExtensionCodeHelper;
import com.talbero.extension.ulc.server.application.command.ShowExtensionDeleteCommand;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.IPresentationHelper;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.business.OptimizationUtils;
import com.talbero.optimization.business.api.IOptimizationManager;
import com.talbero.optimization.portal.IOptimizationBizFacade;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Extension code Delete Command. Add Problem Type management to show delete message before deleting an extension linked with Opt ProblemTypes
 */
public class ShowProblemTypeExtensionDeleteCommand extends ShowExtensionDeleteCommand {
  /**
   * Request context and helper are captured at construction and used again later, when the dialog
   * callback runs.
   */
  private final RequestContext _requestContext;
  private final IPresentationHelper _presentationHelper;

  public ShowProblemTypeExtensionDeleteCommand(String inFormId) {
    // When no request context is present, both fields are null.
    this(inFormId, PresentationContextUtils.getRequestContext(),
            (PresentationContextUtils.getRequestContext() != null ? (IPresentationHelper) PresentationContextUtils.getRequestContext().getBean("presentationHelper") : null));
  }

  public ShowProblemTypeExtensionDeleteCommand(String inFormId, RequestContext inRequestContext, IPresentationHelper inPresentationHelper) {
    super(inFormId);
    _requestContext = inRequestContext;
    _presentationHelper = inPresentationHelper;
  }

  @Override
  public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
    // The editability check uses only the first key; if that extension is not EDITABLE, nothing
    // happens.
    if (EditStatus.EDITABLE == ExtensionCodeHelper.checkIfScopedExtensionIsModifiable(inEntityName, inPrimaryKeys[0], true)) {
      doDeleteExtension(inEntityName, inPrimaryKeys);
    }
  }

  protected void doDeleteExtension(String inEntityName, final Serializable[] inPrimaryKeys) {
    // Facade, user context and collector are fixed before the dialog opens, so the anonymous
    // callback, which runs after the user answers, can use them as effectively final values.
    final IOptimizationBizFacade optimizationBizFacade = (IOptimizationBizFacade) PortalApplicationContext.getBean("optimizationBizFacade");
    final UserContext userContext = _requestContext.getUserContext();
    final MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
    // The type of the extension behind the first key decides the branch for the whole call.
    String extType = (String) _presentationHelper.getEntityFieldValue("Extension", inPrimaryKeys[0], ExtensionField.EXT_TYPE);
    if (OptimizationUtils.isOptimizationExtensionType(extType)) {
      OptionDialog.showQuestion(getPromptMessage(inPrimaryKeys), getTitleMessage(), ButtonTypes.YES_NO, new AbstractCarinaOptionCommand() {

        protected void safeExecute(ButtonType inOption) {
          // Any answer other than YES only puts the cancel message on the status bar and deletes
          // nothing.
          if (!ButtonType.YES.equals(inOption)) {
            PropertyKey message = getCancelMessage();
            _presentationHelper.setStatusBarMessage(message);
          } else {
            // Only the first key is deleted on this path.
            optimizationBizFacade.deleteExtension(userContext, messageCollector, inPrimaryKeys[0]);
            // On error, the collected messages are shown in a dialog and the verbose failure text
            // goes to the status bar; otherwise the success label is shown.
            if (messageCollector.hasError()) {
              MessageDialog.showMessageDialog(messageCollector, FrameworkUiPropertyKeys.FAILURE__DELETE_ERROR, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
              _presentationHelper.setStatusBarMessage(FrameworkUiPropertyKeys.FAILURE__DELETE_VERBOSE);
            } else {
              _presentationHelper.setStatusBarMessage(FrameworkUiPropertyKeys.LABEL__DELETE_SUCCESSFUL);
            }
          }
        }
      });
    } else {
      // Non-optimization types use the parent's delete with all keys. This calls the parent's
      // execute, not this class's override, so the check above is not repeated here.
      super.execute(inEntityName, inPrimaryKeys);
    }
  }

  /**
   * Looks up the optimization manager bean by name on every call.
   */
  @NotNull
  IOptimizationManager getOptimizationManager() {
    return (IOptimizationManager) Roastery.getBean("optimizationManager");
  }
}
