package com.talbero.optimization.portal.solver.events;

import com.talbero.framework.util.message.MessageCollector;

import org.jetbrains.annotations.NotNull;

/**
 * An Event posted by a Problem Solver after each Solve Method execution has completed, and is not subject to exceptions.
 * It is posted to provide information to consumers of the Problem Solver.
 */
public interface ISolveStatusEvent extends IProblemSolverEvent
{
	/**
	 * An enumeration of the possible Solve Status codes.
	 */
	public static enum SolveStatusCode
	{
		/**
		 * There are only two codes, and getSolveStatusCode is never null. So for every event
		 * exactly one of isSuccess and isFailure is true.
		 */
		SUCCESS,
		FAILURE

	}

    /**
     * Messages gathered during the solve. Callers include them when reporting a status other than
     * SUCCESS.
     */
    public MessageCollector getMessages();

    /**
     * Returns the status code for the Solve Status Event.
     * @return valid SolveStatusCode Instance.
     */
    @NotNull
    public SolveStatusCode getSolveStatusCode();

    /**
     * Returns the completion event raised by the SolverContext after the Solve Method execution was completed.
     * @return the completion event, null if there was none raised.
     */
    public ISolveCompletionEvent getCompletionEvent();

	/**
	 * Returns true if the Solve Status Code equals SUCCESS, and false otherwise.
	 * @return true if the Solve Status Code equals SUCCESS, and false otherwise.
	 */
	public boolean isSuccess();

	/**
	 * Returns true if the Solve Status Code equals FAILURE, and false otherwise.
	 * @return true if the Solve Status Code equals FAILURE, and false otherwise.
	 */
	public boolean isFailure();

	/**
	 * Records how long the solve took.
	 * @param inRuntimeMillis the run time in milliseconds.
	 */
	public void setRuntimeMillis(long inRuntimeMillis);

}//end interface
