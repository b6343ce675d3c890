package com.talbero.optimization.business;

import com.talbero.optimization.portal.solver.logging.Log4JEventListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A test implementation of a <code>Log4JEventListener</code> that also records the messages logged
 * in the listener, so that they can be asserted in the tests.
 *
 */
public class Log4JEventListenerAndRecorder extends Log4JEventListener
{
	/**
	 * Does not call super, so events are only recorded here and not passed on.
	 */
	@Override
	public void doAppend( LoggingEvent inEvent )
	{
		String message = inEvent.getMessage().toString();
		String level = inEvent.getLevel().toString();

		// Stored as "LEVEL:message", the form containsMessage searches for.
		_appendedMessages.add( level + ":" + message );
	}

	public boolean containsMessage( Level inLevel, String inMessage )
	{
		for (String oneMessage : _appendedMessages)
		{
			// This is a substring match, so a prefix of a logged message also counts as found.
			if ( oneMessage.contains( inLevel + ":" + inMessage ))
			{
				return true;
			}
		}

		return false;
	}

	public void clearMessages()
	{
		_appendedMessages.clear();
	}

	private List<String> _appendedMessages = new ArrayList<>();
}
