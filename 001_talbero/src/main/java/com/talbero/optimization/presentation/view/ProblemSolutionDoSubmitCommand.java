/*
 * Submit command for problem solution forms that sends the form's field changes to the problem
 * solve job facade. It creates a solution when no key is given and updates the existing one
 * otherwise.
 */
package com.talbero.optimization.presentation.view;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.command.IDoSubmitCommand;
import com.talbero.optimization.portal.ProblemSolveJobFacade;

import java.io.Serializable;
import java.util.Map;

public class ProblemSolutionDoSubmitCommand implements IDoSubmitCommand {
    public BizResponse execute(Map<String, Object> inAttrs, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        BizResponse response = new BizResponse();
        try {
            UserContext userContext = FrameworkPresentationUtils.getUserContext();
            ProblemSolveJobFacade controlBizFacade = (ProblemSolveJobFacade) PortalApplicationContext.getBean("problemSolveJobFacade");
            if (inEntityGkey != null) {
                controlBizFacade.updateProblemSolution(userContext, response.getMessageCollector(), inEntityGkey, inOutFieldChanges);
            } else {
                // After a create, the new key replaces the null parameter, so the response returns
                // it; on update the given key is returned unchanged.
                inEntityGkey = controlBizFacade.createProblemSolution(userContext, response.getMessageCollector(), inOutFieldChanges);
            }
            response.setReturnValue(inEntityGkey);
        } catch (Exception e) {
            response.registerExceptions(e);
        }
        return response;
    }

    /**
     * Nothing is held, so dispose has nothing to release.
     */
    public void dispose() {
    }
}
