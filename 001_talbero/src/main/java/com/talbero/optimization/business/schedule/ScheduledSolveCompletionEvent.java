package com.talbero.optimization.business.schedule;

import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * A schedule solve completion event.  Fired when a solve has completed; allows the scheduling listener to remove the
 * appropriate nomination.
 * 
 */
public class ScheduledSolveCompletionEvent implements ISolveCompletionEvent {

	/**
	 * Data portion.
	 */
	private final String _codeExecuted;

	/**
	 * Constructor.
	 *
	 * @param inCodeExecuted data of the source nomination.
	 */
	public ScheduledSolveCompletionEvent(@NotNull String inCodeExecuted) {
		// The value is stored as given. No null check runs here, so @NotNull binds only the
		// caller.
		_codeExecuted = inCodeExecuted;
	}

	/**
	 * @return nomination data
	 */
	public String getCodeExecuted() {
		// Returns the same reference that was passed to the constructor.
		return _codeExecuted;
	}
}
