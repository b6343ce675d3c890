/*
 * Stand-in for the host framework's MessageCollectorWrapperException (the host can't be had; see
 * README): carries a message collector holding errors up the stack.
 */
package com.talbero.framework.util;

import com.talbero.framework.util.message.MessageCollector;

public class MessageCollectorWrapperException extends RuntimeException {

    private final MessageCollector _messageCollector;

    public MessageCollectorWrapperException(MessageCollector inMessageCollector) {
        super(String.valueOf(inMessageCollector));
        _messageCollector = inMessageCollector;
    }

    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }
}
