/*
 * Submit command for extension forms that routes saves carrying a problem types change through the
 * optimization facade, which gets that change apart from the other field changes. Saves without
 * that change go through the default submit unchanged.
 */
package com.talbero.optimization.presentation.view;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.command.DefaultSubmitCommand;
import com.talbero.optimization.portal.IOptimizationBizFacade;
import com.talbero.optimization.web.OptimizationGuiMetafield;

import java.io.Serializable;
import java.util.Map;

public class ProblemTypeAwareExtensionSubmitCommand extends DefaultSubmitCommand {
    @Override
    public BizResponse execute(Map<String, Object> inAttrs, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        if (!inOutFieldChanges.hasFieldChange(OptimizationGuiMetafield.EXT_PROBLEM_TYPES)) {
            return super.execute(inAttrs, inEntityName, inEntityGkey, inOutFieldChanges);
        }
        FieldChange extProblemTypes = inOutFieldChanges.getFieldChange(OptimizationGuiMetafield.EXT_PROBLEM_TYPES);
        // The change is removed from the set before the facade call, so the facade receives the
        // extension fields without it and the problem types as a separate argument. The caller's
        // set is left modified.
        inOutFieldChanges.removeFieldChange(OptimizationGuiMetafield.EXT_PROBLEM_TYPES);
        BizResponse response = new BizResponse();
        try {
            UserContext userContext = FrameworkPresentationUtils.getUserContext();
            IOptimizationBizFacade optimizationBizFacade = (IOptimizationBizFacade) PortalApplicationContext.getBean("optimizationBizFacade");
            // A null key means a new extension: the facade creates it and its new key is returned.
            // Otherwise the given key is updated and returned.
            Serializable entityGkey = inEntityGkey;
            if (entityGkey != null) {
                optimizationBizFacade.updateExtensionWithProblemTypes(userContext, response.getMessageCollector(), inEntityGkey, extProblemTypes, inOutFieldChanges);
            } else {
                entityGkey = optimizationBizFacade.createExtensionWithProblemTypes(userContext, response.getMessageCollector(), extProblemTypes, inOutFieldChanges);
            }
            response.setReturnValue(entityGkey);
        } catch (Exception e) {
            response.registerExceptions(e);
        }
        return response;
    }
}
