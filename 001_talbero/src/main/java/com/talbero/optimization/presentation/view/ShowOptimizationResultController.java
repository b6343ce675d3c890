/*
 * Form controller that loads the solution decisions of the first selected OptimizationResults
 * record as result HTML for the layout strategy to show; the form initialises only when that HTML
 * exists.
 */
package com.talbero.optimization.presentation.view;

import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.optimization.OptimizationField;

import java.io.Serializable;

public class ShowOptimizationResultController extends FormController {
    private StringBuffer _resultHtml;

    @Override
    public boolean initForm() {
        Serializable optResultGkey = getPrimaryKeys() != null && getPrimaryKeys().length > 0 ? getPrimaryKeys()[0] : null;
        String decisions = optResultGkey == null ? null : (String) FrameworkPresentationUtils.getEntityFieldValue("OptimizationResults",
                optResultGkey, OptimizationField.RESULTS_SOLUTION_DECISIONS);
        if (decisions != null) {
            _resultHtml = new StringBuffer(decisions);
        }

        // With no key or no stored decisions, the field stays null and false is returned without
        // calling the parent's initForm.
        return _resultHtml != null && super.initForm();
    }

    public StringBuffer getResultHtml() {
        return _resultHtml;
    }
}
