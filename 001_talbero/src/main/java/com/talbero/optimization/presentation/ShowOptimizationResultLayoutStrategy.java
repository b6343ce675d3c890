/*
 * Replaces the standard form component with a scrollable pane showing the result HTML held by a
 * ShowOptimizationResultController. Forms with any other controller, or with none, keep the
 * component built by the parent.
 */
package com.talbero.optimization.presentation;

import com.talbero.framework.zk.server.application.view.ZFormVariformUiCommandLayoutStrategy;
import com.talbero.optimization.presentation.view.ShowOptimizationResultController;

import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Html;

/**
 * Layout strategy that shows the optimization result HTML in a scrollable pane
 */
public class ShowOptimizationResultLayoutStrategy extends ZFormVariformUiCommandLayoutStrategy {
    /**
     * Create UI component; for optimization result forms this is the result pane.
     *
     * @return widget component created
     */
    @Override
    public HtmlBasedComponent createComponent() {
        // The parent component is always built first, but it is returned only when the controller
        // is not a result controller.
        HtmlBasedComponent frame = super.createComponent();

        if (getFormController() != null && getFormController() instanceof ShowOptimizationResultController) {
            StringBuffer resultHtml = ((ShowOptimizationResultController) getFormController()).getResultHtml();
            return buildResultPane(resultHtml);
        } else {
            return frame;
        }
    }

    /**
     * Puts the HTML in an Hlayout inside a centred Hbox fixed at 2000 by 2000 pixels with
     * scrollbars, so large results can be reached by scrolling. Null or empty HTML yields the
     * empty box.
     */
    private HtmlBasedComponent buildResultPane(StringBuffer inResultHtmlString) {
        Hbox root = new Hbox();
        root.setHflex("1");
        root.setVflex("1");
        root.setPack("center");
        root.setAlign("center");
        root.setStyle("width:2000px;height:2000px;overflow:scroll;");
        if (inResultHtmlString != null && inResultHtmlString.length() > 0) {
            Hlayout resultBox = new Hlayout();
            // The ZK Html component renders the string as markup, not as escaped text.
            Html resultHtml = new Html(inResultHtmlString.toString());
            resultBox.appendChild(resultHtml);
            root.appendChild(resultBox);
        }
        return root;
    }
}
