package com.talbero.optimization.portal.solver.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Base class for collecting assertions made within doAssert() for placement into an Exception-ish.
 * contains useful assert methods that allow subclasses to write direct translations of unit tests.
 *
 * This is okay to extend.
 */
public class AssertionCollector
{
	/**
	 * Checks the list of accumulated failures and possibly collates into a giant exception.
	 *
	 * @param inLogger - for logging errors
	 */
	protected void checkForExceptions(Logger inLogger)
			throws AssertionCollectorException
	{
		// Nothing was collected, so doAssert returns normally and no exception is built.
		if (_failuresAndUncaughtThrowables.isEmpty())
		{
			return;
		}

		// A null logger falls back to the class logger rather than failing here.
		if (inLogger == null)
		{
			inLogger = LOGGER;
		}

		// Log all failures, and also collect the first few for placement into the exception message.
		List<String> firstFiveTraces = new ArrayList<String>(5);
		// Every collected throwable is logged. Only AssertionErrors get the short
		// message-plus-one-frame form; anything else is logged with its full stack trace.
		for (Throwable t : _failuresAndUncaughtThrowables)
		{
			if (t instanceof AssertionError)
			{
				// Log the short stack trace to help find the location of the failure in the test
				StringBuilder sb = buildErrorMessage((AssertionError)t);

				inLogger.error(sb.toString());

				// keep the first 5 just for the exception message.
				if (firstFiveTraces.size() < 5)
				{
					// Capped at five so the exception message stays bounded however many
					// assertions failed. The rest appear only in the log.
					firstFiveTraces.add(sb.toString());
				}
			}
			else
			{
				// unexpected -- log whole stack trace.
				inLogger.error("uncaught exception thrown from " + getClass().getSimpleName(), t);
			}
		}

		// Build up the message for the collection including the first few traces.
		StringBuilder sb = new StringBuilder();
		// The count covers every collected throwable, including uncaught exceptions, although only
		// AssertionErrors are listed in the message.
		sb.append(_failuresAndUncaughtThrowables.size());
		sb.append(" assertions or uncaught exceptions caused this assertion to fail (");
		sb.append(getClass().getSimpleName());
		sb.append(")\nfirst few errors shown below...see logs for detailed information");
		for (String s : firstFiveTraces)
		{
			sb.append("\n...");
			sb.append(s);
		}

		// The exception is handed this collector's own list, not a copy. The list is never
		// cleared, so calling doAssert again reports earlier failures again.
		throw new AssertionCollectorException(sb.toString(), _failuresAndUncaughtThrowables);
	}

	/**
	 * Obtains the most relevant stack trace line from the exception (i.e. the first one not associated with
	 * {@link AssertionCollector}).
	 *
	 * @param inError - Exception to extract trace
	 *
	 * @return StringBuilder describing just the most important segments of the exception text.
	 */
	protected StringBuilder buildErrorMessage(AssertionError inError)
	{
		StringBuilder sb = new StringBuilder();
		if (inError.getMessage() != null)
		{
			sb.append(inError.getMessage());
		}

		// Append the first stack trace line which does not derive from AssertionCollector, as those are not really helpful.
		StackTraceElement[] myTrace = inError.getStackTrace();
		for (int i = 0, n = myTrace.length; i < n; i++)
		{
			// Only frames of exactly this class are skipped, so a subclass frame (usually its
			// doAssertProtected) is the one shown. If every frame belongs to this class, only the
			// message is returned, and that may be empty.
			if (!myTrace[i].getClassName().equals(AssertionCollector.class.getName()))
			{
				sb.append("\n");
				sb.append(myTrace[i].toString());
				break;
			}
		}
		return sb;
	}

	/**
	 * public method to call to perform the assertions defined by this collector,
	 * using the default logger
	 *
	 * @throws AssertionCollectorException
	 */
	public final void doAssert() throws AssertionCollectorException
	{
		doAssert(getDefaultLogger());
	}

	/**
	 * public method to call to perform the assertions defined by this collector.
	 *
	 * @param inLogger - Logger to handle failure details.
	 *
	 * @throws AssertionCollectorException
	 */
	public final void doAssert(Logger inLogger) throws AssertionCollectorException
	{
		try
		{
			// Any Throwable, Errors included, is collected instead of propagating. The only thing
			// doAssert throws is the AssertionCollectorException built in checkForExceptions.
			doAssertProtected();
		}
		catch (Throwable t)
		{
			// NB - throwable on purpose here, so unexpected exceptions are collected too.
			_failuresAndUncaughtThrowables.add(t);
		}
		finally
		{
			// In finally so the report runs whether doAssertProtected returned or threw.
			checkForExceptions(inLogger);
		}
	}

	/**
	 * Protected method to override in subclasses to do all the unit test related assert chain work.
	 */
	protected void doAssertProtected()
	{
	}

	/**
	 * @return logger by which any uncaught throwables or other exceptions will be logged.
	 */
	protected Logger getDefaultLogger()
	{
		return LOGGER;
	}

	/**
	 * Return the failures collected here.
	 */
	protected final Collection<Throwable> getFailures()
	{
		// Returns the live list, so callers see later additions and can change its contents.
		return _failuresAndUncaughtThrowables;
	}

	/**
	 * Method used by delegating classes to eat the failures that have occurred in their
	 * own assertion logic and place them with this class's failures
	 *
	 * @param inFailures failures to accumulate in this class.
	 */
	public final void addFailures(Collection<? extends Throwable> inFailures)
	{
		// Failures are appended after existing ones. Duplicates are kept, and a null collection
		// throws.
		_failuresAndUncaughtThrowables.addAll(inFailures);
	}

	/**
	 * Callable function to add an error.  Default behavior is to add the error to the list
	 * collected by this class.  Derived classes may override this or call it from additional logic.
	 * If this handler is bypassed, one or more of the assertXXX() methods may behave differently.
	 *
	 * @param inError
	 */
	protected void handleAssertionError(AssertionError inError)
	{
		// Overrides that skip this call leave fail() recording nothing in this collector.
		_failuresAndUncaughtThrowables.add(inError);
	}

	/**
	 * Assert that all getters of the given class return non-null values on the given object.
	 */
	public final void assertNotNullGetters(Object inObject, Class<?> inClass)
	{
		// getMethods() includes public inherited getters such as getClass(). inObject must not be
		// null, because its toString() is built into every message.
		for (Method m : inClass.getMethods())
		{
			// super simple. Just check for method names starting with "get" and zero parameters
			// and call and test to assure the getter works.
			if (m.getName().startsWith("get") && m.getParameterTypes().length == 0)
			{
				try
				{
					// The message, including inObject.toString(), is built on every call, even
					// when the getter passes.
					assertNotNull("method returns null: " + m.getName() + " on " + inObject.toString(),
							m.invoke(inObject));
				}
				catch (InvocationTargetException e)
				{
					// Unwraps the reflective wrapper so the message shows the getter's own
					// exception.
					fail("method fails: " + m.getName() + ": " + e.getCause().toString() + "\n" + inObject.toString());
				}
				catch (Exception e)
				{
					// Covers reflective failures other than a throwing getter, for example a
					// receiver that is not an instance of inClass.
					fail("method fails: " + m.getName() + ": " + e.toString() + "\n" + inObject.toString());
				}
			}
		}
	}

	public final void assertEquals(boolean inExpected, boolean inActual)
	{
		assertEquals(null, inExpected, inActual);
	}

	public final void assertEquals(byte inExpected, byte inActual)
	{
		assertEquals(null, inExpected, inActual);
	}

	public final void assertEquals(char inExpected, char inActual)
	{
		assertEquals(null, inExpected, inActual);
	}

	public final void assertEquals(int inExpected, int inActual)
	{
		assertEquals(null, inExpected, inActual);
	}

	public final void assertEquals(long inExpected, long inActual)
	{
		assertEquals(null, inExpected, inActual);
	}

	public final void assertEquals(Object inExpected, Object inActual)
	{
		assertEquals(null, inExpected, inActual);
	}

	public final void assertEquals(short inExpected, short inActual)
	{
		assertEquals(null, inExpected, inActual);
	}

	public final void assertEquals(String inExpected, String inActual)
	{
		assertEquals(null, inExpected, inActual);
	}

	public final void assertEquals(String inMessage, boolean inExpected, boolean inActual)
	{
		// Primitive overloads box their arguments and compare through equals(), so all share one
		// failure message format.
		assertEquals(inMessage, Boolean.valueOf(inExpected), Boolean.valueOf(inActual));
	}

	public final void assertEquals(String inMessage, byte inExpected, byte inActual)
	{
		assertEquals(inMessage, new Byte(inExpected), new Byte(inActual));
	}

	public final void assertEquals(String inMessage, char inExpected, char inActual)
	{
		assertEquals(inMessage, new Character(inExpected), new Character(inActual));
	}

	public final void assertEquals(String inMessage, int inExpected, int inActual)
	{
		assertEquals(inMessage, new Integer(inExpected), new Integer(inActual));
	}

	public final void assertEquals(String inMessage, long inExpected, long inActual)
	{
		assertEquals(inMessage, new Long(inExpected), new Long(inActual));
	}

	public final void assertEquals(String inMessage, Object inExpected, Object inActual)
	{
		// Two nulls count as equal.
		if (inExpected == null && inActual == null)
		{
			return;
		}

		// A null expected value with a non-null actual value falls through to failure.
		if (inExpected != null && inExpected.equals(inActual))
		{
			return;
		}

		String failString = "";
		if (inMessage != null)
		{
			failString = inMessage + " ";
		}

		failString = failString + "[objects should be equal(), expected: "
				+ inExpected + ", found: " + inActual + "]";
		// In this class fail() records the error and returns, so the test code after a failed
		// assertion keeps running.
		fail(failString);
	}

	public final void assertEquals(String inMessage, short inExpected, short inActual)
	{
		assertEquals(inMessage, new Short(inExpected), new Short(inActual));
	}

	public final void assertEquals(String inMessage, String inExpected, String inActual)
	{
		assertEquals(inMessage, (Object)inExpected, (Object)inActual);
	}

	public final void assertFalse(boolean inCondition)
	{
		assertFalse(null, inCondition);
	}

	public final void assertFalse(String inMessage, boolean inCondition)
	{
		assertTrue(inMessage, !inCondition);
	}

	public final void assertNotNull(String inMessage, Object inObject)
	{
		assertTrue(inMessage, inObject != null);
	}

	public final void assertNotNull(Object inObject)
	{
		assertNotNull(null, inObject);
	}

	public final void assertNotSame(Object inExpected, Object inActual)
	{
		assertNotSame(null, inExpected, inActual);
	}

	public final void assertNotSame(String inMessage, Object inExpected, Object inActual)
	{
		// Identity comparison, so two nulls count as "the same" and this fails.
		if (inExpected == inActual)
		{
			String failString = "";
			if (inMessage != null)
			{
				failString = failString + inMessage + " ";
			}

			failString = failString + "[objects should not be the same: " + inExpected + "]";
			fail(failString);
		}
	}

	public final void assertNull(String inMessage, Object inObject)
	{
		assertTrue(inMessage, inObject == null);
	}

	public final void assertNull(Object inObject)
	{
		String message = "expected null but found: " + inObject;
		assertNull(message, inObject);
	}

	public final void assertSame(Object inExpected, Object inActual)
	{
		assertSame(null, inExpected, inActual);
	}

	public final void assertSame(String inMessage, Object inExpected, Object inActual)
	{
		if (inExpected == inActual)
		{
			return;
		}

		String failString = "";
		if (inMessage != null)
		{
			failString = failString + inMessage + " ";
		}
		failString = failString + "[objects should be the same: " + inExpected + ", " + inActual + "]";
		fail(failString);
	}

	public final void assertTrue(boolean inCondition)
	{
		// Gives a message so the logged entry is not just a stack frame.
		assertTrue("assertion fails", inCondition);
	}

	public final void assertTrue(String inMessage, boolean inCondition)
	{
		if (!inCondition)
		{
			fail(inMessage);
		}
	}

	public final void fail()
	{
		// The AssertionError has a null message, so its logged form is just the first frame
		// outside this class.
		fail(null);
	}

	public final void fail(String inMessage)
	{
		// The error is created here, so its stack trace starts inside this class.
		// buildErrorMessage skips those frames.
		handleAssertionError(new AssertionError(inMessage));
	}

	// Throwables collected during doAssert processing.
	protected final List<Throwable> _failuresAndUncaughtThrowables = new CopyOnWriteArrayList<Throwable>();
	private static final Logger LOGGER = Logger.getLogger(AssertionCollector.class);
}
