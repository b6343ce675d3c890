/*
 * Stand-in for the host framework's MessageCollector (the host can't be had; see README): gathers
 * the messages of one unit of work; a SEVERE message is an error.
 */
package com.talbero.framework.util.message;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageCollector implements Serializable {

    private final List<UserMessage> _messages = new ArrayList<>();

    public synchronized void appendMessage(MessageLevel inLevel, PropertyKey inKey, String inDefaultMessage, Object[] inParms) {
        _messages.add(new UserMessage(inLevel, inKey, inParms));
    }

    public synchronized void appendMessage(UserMessage inMessage) {
        _messages.add(inMessage);
    }

    public synchronized void appendMessage(BizViolation inViolation) {
        _messages.add(inViolation.getUserMessage());
    }

    public synchronized void appendMessage(BizFailure inFailure) {
        _messages.add(inFailure.getUserMessage());
    }

    /**
     * Records an exception as an error: a BizViolation or BizFailure with its own message, any
     * other throwable with its text.
     */
    public void registerExceptions(Throwable inThrowable) {
        if (inThrowable instanceof BizViolation) {
            appendMessage((BizViolation) inThrowable);
        } else {
            appendMessage(BizFailure.wrap(inThrowable));
        }
    }

    public synchronized boolean hasError() {
        return _messages.stream().anyMatch(m -> m.getLevel() == MessageLevel.SEVERE);
    }

    public synchronized boolean containsMessage() {
        return !_messages.isEmpty();
    }

    public synchronized boolean containsMessage(PropertyKey inKey) {
        return _messages.stream().anyMatch(m -> inKey.equals(m.getMessageKey()));
    }

    public synchronized List<UserMessage> getMessages() {
        return new ArrayList<>(_messages);
    }

    public String toLoggableString(UserContext inUserContext) {
        return inUserContext + ": " + this;
    }

    @Override
    public synchronized String toString() {
        return _messages.toString();
    }
}
