/*
 * Decides whether a table action is added: the refresh-jobs action is offered only when a request
 * context exists and the user's most specific scope level is not greater than
 * ScopeCoordinates.SCOPE_LEVEL_3, while every other action goes straight to the inherited
 * handling.
 */
package com.talbero.optimization.presentation.view;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.controller.table.ITableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.controller.table.VariformUiCommandTableViewController;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.scope.ScopeCoordinates;

import org.apache.log4j.Logger;

public class ProblemSolutionTableViewController extends VariformUiCommandTableViewController {
    /**
     * Compared with inAction.getName(); only the action with this name gets the extra checks
     * below.
     */
    public static final String REFRESH_JOB_ACTION = "SOLUTION_REFRESH_JOBS";

    @Override
    public boolean addActionElement(UserAction inParentAction, UserAction inAction, ITableActionDescription inDesc, TableLocation inLocations, IEntityCommand inCommand) {
        if(REFRESH_JOB_ACTION.equals(inAction.getName())) {
            RequestContext requestContext =  PresentationContextUtils.getRequestContext();

            // Without a request context there is no user scope to check, so the action is dropped
            // with an error log instead of being passed to the superclass.
            if(requestContext == null) {
                LOGGER.error("The request context is null.  Menu item " + REFRESH_JOB_ACTION + " will not be displayed.");

                return false;
            } else {
                UserContext presentationUserContext = requestContext.getUserContext();

                int mostSpecificScopeLevel = presentationUserContext.getScopeCoordinate().getMostSpecificScopeLevel();
                // A level greater than SCOPE_LEVEL_3 refuses the action with a forced info log
                // naming that level; a level equal to or below it falls through to the superclass
                // call.
                if(mostSpecificScopeLevel > ScopeCoordinates.SCOPE_LEVEL_3) {
                    LogUtils.forceLogAtInfo(LOGGER, "The most specific scope level is too granular. Login required at a higher scope to access the menu item " + REFRESH_JOB_ACTION + " [most specific scope level=" + mostSpecificScopeLevel + "]");

                    return false;
                }
            }
        }

        // Reached for all other actions, and for the refresh action once both checks pass, so the
        // superclass decides the final result.
        return super.addActionElement(inParentAction, inAction, inDesc, inLocations, inCommand);
    }

    private static final Logger LOGGER = Logger.getLogger(ProblemSolutionTableViewController.class);
}
