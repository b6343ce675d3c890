/*
 * Stand-in for the host framework's ZFormVariformUiCommandLayoutStrategy (the host can't be had; see README): lays out a form's ZK
 * component.
 */
package com.talbero.framework.zk.server.application.view;

import com.talbero.framework.presentation.ui.FormController;

import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zul.Vlayout;

public class ZFormVariformUiCommandLayoutStrategy {

    private FormController _formController;

    /**
     * @return the form's frame
     */
    public HtmlBasedComponent createComponent() {
        return new Vlayout();
    }

    public FormController getFormController() {
        return _formController;
    }

    public void setFormController(FormController inFormController) {
        _formController = inFormController;
    }
}
