/*
 * Stand-in for the host framework's BizViolation (the host can't be had; see README): a checked
 * business error carrying a message key and its parameters.
 */
package com.talbero.framework.util;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.message.UserMessage;

public class BizViolation extends Exception {

    private final UserMessage _userMessage;

    BizViolation(UserMessage inUserMessage, Throwable inCause) {
        super(inUserMessage.toString(), inCause);
        _userMessage = inUserMessage;
    }

    public static BizViolation create(PropertyKey inKey, Throwable inCause, Object... inParms) {
        return new BizViolation(new UserMessage(MessageLevel.SEVERE, inKey, inParms), inCause);
    }

    public UserMessage getUserMessage() {
        return _userMessage;
    }
}
