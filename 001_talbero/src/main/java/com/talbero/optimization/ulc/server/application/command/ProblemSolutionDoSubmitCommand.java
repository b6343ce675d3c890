/*
 * Handles a form submit for a problem solution. It looks up the problem-solve job facade bean and
 * updates the entity named by the given gkey when one is supplied, or creates a new entity when
 * the gkey is null. Either way the resulting gkey is returned in a BizResponse.
 */
package com.talbero.optimization.ulc.server.application.command;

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

    public void dispose() {
    }

    /**
     * Creates a new problem solution when no entity gkey is given, otherwise updates the existing one.
     */
	public BizResponse execute(Map<String, Object> inAttrs, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
		BizResponse response = new BizResponse();
		try {
			UserContext userContext = FrameworkPresentationUtils.getUserContext();
			ProblemSolveJobFacade controlBizFacade = (ProblemSolveJobFacade) PortalApplicationContext.getBean ("problemSolveJobFacade");
			if (inEntityGkey != null) {
				controlBizFacade.updateProblemSolution(userContext, response.getMessageCollector(), inEntityGkey, inOutFieldChanges);
			} else {
				// The new entity's gkey replaces the null argument, so the response carries it
				// back to the caller.
				inEntityGkey = controlBizFacade.createProblemSolution(userContext, response.getMessageCollector(), inOutFieldChanges);
			}
			response.setReturnValue(inEntityGkey);
		} catch (Exception ex) {
			// Any failure, including a missing bean or a failed cast, is recorded on the response
			// instead of being thrown, and the return value is then not set.
			response.registerExceptions (ex);
		}
		
        return response;
	}


}
