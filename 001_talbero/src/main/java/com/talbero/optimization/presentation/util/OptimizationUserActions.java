package com.talbero.optimization.presentation.util;

import com.talbero.framework.presentation.util.UserAction;

/**
 * OptimizationUserActions
 *
 * This class defines strings that represent user actions for authorization purposes. These strings are meaningful to end users.
 *
 */
public abstract class OptimizationUserActions {
	/**
	 * These names are compared as strings by the table manager and the refresh command, so
	 * renaming one changes which path those take.
	 */
	public static final UserAction SOLUTION_REFRESH_SELECTED_JOBS = UserAction.valueOf("SOLUTION_REFRESH_SELECTED_JOBS");
	public static final UserAction SOLUTION_REFRESH_JOBS = UserAction.valueOf("SOLUTION_REFRESH_JOBS");
	private OptimizationUserActions() {
		super();
	}
}
