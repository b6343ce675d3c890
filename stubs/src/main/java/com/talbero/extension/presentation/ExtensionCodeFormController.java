/*
 * Stand-in for the host framework's ExtensionCodeFormController (the host can't be had; see README): the
 * form of an extension; its type's listener is where a subclass follows a change of type (the
 * stand-in's own form has no field that follows it).
 */
package com.talbero.extension.presentation;

import com.talbero.framework.presentation.IPresentationHelper;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.ui.FormController;

public class ExtensionCodeFormController extends FormController {

    public ExtensionCodeFormController() {
    }

    public ExtensionCodeFormController(RequestContext inRequestContext, IPresentationHelper inPresentationHelper) {
        super(inRequestContext, inPresentationHelper);
    }

    @Override
    public void configure() {
        super.configure();
        createExtensionTypeListener();
    }

    protected void createExtensionTypeListener() {
    }
}
