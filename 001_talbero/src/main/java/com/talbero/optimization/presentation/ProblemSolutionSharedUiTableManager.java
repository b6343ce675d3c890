/*
 * Drives the problem-solution table: it builds the table's query through the optimization facade
 * and decides which user actions the table offers. Refresh-job actions pass an extra scope gate
 * first. Then the framework's security check runs. If the user's scope is not supported, create,
 * update and delete are removed. Deletion goes through ShowProblemSolutionDeleteCommand, and
 * errors gathered by the facades are rethrown as MessageCollectorWrapperException.
 */
package com.talbero.optimization.presentation;

import com.talbero.framework.persistence.scope.IScopedEntityBizFacade;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.portal.IOptimizationBizFacade;
import com.talbero.optimization.presentation.command.ShowProblemSolutionDeleteCommand;
import com.talbero.optimization.presentation.util.OptimizationUserActions;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * ProblemSolutionSharedUiTableManager
 *
 * This is the carina console controller for problem solution table view.
 *
 */
public class ProblemSolutionSharedUiTableManager extends DefaultSharedUiTableManager {

	/**
	 * Builds the problem solution query for the broadest scope the user may view.
	 */
	@Override
	public DomainQuery createQuery() {
		// The facade is looked up by bean name from the portal application context on every call.
		IOptimizationBizFacade optBizFacade = (IOptimizationBizFacade) PortalApplicationContext.getBean("optimizationBizFacade");
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		DomainQuery dq = optBizFacade.getProblemSolutionQueryForBroadestViewableScope(FrameworkPresentationUtils.getUserContext(), messageCollector);
		// A query built with errors is never returned; the whole collector is wrapped and thrown
		// so that its messages reach the caller.
		if (messageCollector.hasError()) {
			throw new MessageCollectorWrapperException(messageCollector);
		}
		return dq;
	}

	/**
	 * @param inAction user action
	 * @return is granted by security
	 */
	@Override
	public boolean isGrantedBySecurity(UserAction inAction) {
		// Only the two refresh actions get the scope-level gate, matched by name because the list
		// holds action names; all other actions go straight to the framework check.
		if (REFRESH_JOB_ACTIONS.contains(inAction.getName())) {
			RequestContext requestContext = PresentationContextUtils.getRequestContext();
			// Without a request context there is no user scope to test, so the action is denied.
			if (requestContext == null) {
				LOGGER.error("The request context is null.  Menu item SOLUTION_REFRESH_JOBS will not be displayed.");
				return false;
			}
			UserContext presentationUserContext = requestContext.getUserContext();
			int mostSpecificScopeLevel = presentationUserContext.getScopeCoordinate().getMostSpecificScopeLevel();
			// Example: a user whose most specific scope level is 3 passes on to the framework
			// check; level 4 is denied here and never reaches it.
			if (mostSpecificScopeLevel > (ScopeCoordinates.SCOPE_LEVEL_3)) {
				// Login is not allowed at a too granular scope level, so disable this menu item
				LogUtils.forceLogAtInfo(LOGGER, "The most specific scope level is too granular. Login required at a higher scope to access the menu item " + inAction.getName()
						+ " [most specific scope level=" + mostSpecificScopeLevel + "]");
				return false;
			}
		}

		// The framework decision is taken after the refresh gate, so that gate can only narrow
		// access, never widen it.
		boolean allowedBySecurity = super.isGrantedBySecurity(inAction);

		UserContext usercontext = FrameworkPresentationUtils.getUserContext();
		// The scope-support lookup runs only for actions the framework already granted.
		if (allowedBySecurity) {
			IScopedEntityBizFacade scopedEntityBizFacade = (IScopedEntityBizFacade) PortalApplicationContext.getBean("scopedEntityBizFacade");
			MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
			Boolean isScopeSupported = scopedEntityBizFacade.isUserScopeSupported(usercontext, messageCollector);
			if (messageCollector.hasError()) {
				throw new MessageCollectorWrapperException(messageCollector);
			}
			if (!isScopeSupported) {
				// Actions are compared by identity with the framework constants. When the scope is
				// unsupported, every action except these three keeps its framework decision.
				if (FrameworkUserActions.CREATE == inAction
						|| FrameworkUserActions.UPDATE == inAction
						|| FrameworkUserActions.DELETE == inAction) {
					allowedBySecurity = false;
				}
			}
		}
		return allowedBySecurity;
	}

	/**
	 * Uses ShowProblemSolutionDeleteCommand for deleting problem solutions.
	 * @param inFormId form id
	 * @param inArgs   arguments
	 * @return delete command
	 */
	protected IEntityCommand getEntityDeleteCommand(String inFormId, Map inArgs) {
		// The form id is handed on; the command filters the selected solutions by editability
		// before deleting.
		return new ShowProblemSolutionDeleteCommand(
				inFormId);
	}

	//~ Constants ----------------------------------------------------------------------------------------------------

	private static final List REFRESH_JOB_ACTIONS = Arrays.asList(OptimizationUserActions.SOLUTION_REFRESH_SELECTED_JOBS.getName(),
			OptimizationUserActions.SOLUTION_REFRESH_JOBS.getName());
	private static final Logger LOGGER = Logger.getLogger(ProblemSolutionSharedUiTableManager.class);


}
