/*
 * Defines navigation node identifiers for the optimization area and its problem types, problem
 * solutions and job configuration screens as shared constants.
 */
package com.talbero.optimization.ulc.server.application.navigation;

import com.talbero.framework.ulc.server.application.navigation.NavigationId;

public abstract class OptimizationNavigationNodes {

	/**
	 * The private constructor, together with the abstract modifier, keeps the class from being
	 * instantiated.
	 */
	private OptimizationNavigationNodes() {
        super();
    }
	public static final NavigationId NODE_OPTIMIZATION = NavigationId.getInstance("NODE_OPTIMIZATION");

	public static final NavigationId NODE_PROBLEM_TYPES = NavigationId.getInstance("NODE_PROBLEM_TYPES");
	public static final NavigationId NODE_PROBLEM_SOLUTION = NavigationId.getInstance("NODE_PROBLEM_SOLUTION");
	public static final NavigationId NODE_JOB_CONFIGURATION = NavigationId.getInstance("NODE_JOB_CONFIGURATION");

}
