package com.talbero.optimization.portal.solver.util;

/**
 * Variation on AssertionCollector that throws an exception as soon as an error comes in.
 */
public class EarlyFeedbackAssertionCollector extends AssertionCollector
{

	/**
	 * Callback method used by the call chain of methods inheriting from {@link com.talbero.optimization.portal.solver.util.AssertionCollector} to capture {@link AssertionError}
	 * objects and place them in the {@link AssertionCollector#_failuresAndUncaughtThrowables} collection<br>
	 * <p/>
	 * At this point, we throw an assertion error immediately, but we do not propagate the entire exception stack
	 * to the client as that would not aid the debugging effort
	 *
	 * @param inError the AssertionError object hurled by the calling method.
	 */
	@Override
	protected void handleAssertionError(AssertionError inError)
	{
		// Recorded first so the failure is in the list before the throw stops doAssertProtected.
		super.handleAssertionError(inError);
		StringBuilder sb = buildErrorMessage(inError);
		// The new error carries only the message and one frame. doAssert catches it and records it
		// too, so each early failure is listed twice.
		throw new AssertionError(sb.toString());
	}
}
