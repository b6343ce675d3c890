package com.talbero.optimization.portal.solver.logging;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A log4j appender that notes whether any message reached it. Attach it to the logger of an
 * extension or auditor to see that the solve logged through it.
 */
public class Log4JEventListener extends AppenderSkeleton {

    private volatile boolean _messageReceived;

    @Override
    protected void append(LoggingEvent inEvent) {
        _messageReceived = true;
    }

    public boolean isMessageReceived() {
        return _messageReceived;
    }

    @Override
    public void close() {
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }
}
