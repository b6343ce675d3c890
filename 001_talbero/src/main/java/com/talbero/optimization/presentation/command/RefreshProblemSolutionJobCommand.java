/*
 * Runs the optimization solve for problem solutions from the table's refresh actions. The action
 * that triggered it is read from the "userActionId" attribute. Refresh-selected solves only the
 * rows in the command's source. Any other id solves every active problem solution. The facade's
 * messages are then shown at INFO level under a property key chosen by the branch, and the command
 * returns null.
 */
package com.talbero.optimization.presentation.command;

import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.portal.ProblemSolveJobFacade;
import com.talbero.optimization.presentation.util.OptimizationUserActions;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class RefreshProblemSolutionJobCommand extends AbstractBaseCommand {
	/**
	 * Creates a new instance of RefreshProblemSolutionJobCommand
	 */
	public RefreshProblemSolutionJobCommand() {
		super();
	}

	public Object execute(@Nullable Map<String, Object> inArguments) {
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		// The solve facade is fetched by bean name for each execution.
		ProblemSolveJobFacade problemSolveJobFacadeBean = (ProblemSolveJobFacade) PortalApplicationContext.getBean("problemSolveJobFacade");
		// The selected primary keys are read before branching, but only the refresh-selected
		// branch uses them.
		Serializable[] primaryKeys = getSourceAsArray();
		// equals is called on the constant name, so a missing attribute (null) falls through to
		// the branch that solves every active solution.
		if (OptimizationUserActions.SOLUTION_REFRESH_SELECTED_JOBS.getName().equals((String) getAttribute("userActionId"))) {
			// The key array is wrapped as a list and passed together with the current request's
			// user context.
			problemSolveJobFacadeBean.solveProblemSolutionsFor(PresentationContextUtils.getRequestContext().getUserContext(), messageCollector, Arrays.asList(primaryKeys));
			FrameworkPresentationUtils.displayMessagesIfNeeded(messageCollector, MessageLevel.INFO, null,
					OptimizationPropertyKeys.OPTIMIZATION_REFRESH_SELECTED_JOBS);
		} else {
			problemSolveJobFacadeBean.solveAllActiveProblemSolutions(PresentationContextUtils.getRequestContext().getUserContext(), messageCollector);
			FrameworkPresentationUtils.displayMessagesIfNeeded(messageCollector, MessageLevel.INFO, null,
					OptimizationPropertyKeys.OPTIMIZATION_REFRESH_JOBS);

		}
		return null;
	}


}
