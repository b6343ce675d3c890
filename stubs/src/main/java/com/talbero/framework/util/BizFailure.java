/*
 * Stand-in for the host framework's BizFailure (the host can't be had; see README): the unchecked
 * business error; wrapping any other throwable keeps its text as the message parameter.
 */
package com.talbero.framework.util;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.message.UserMessage;

public class BizFailure extends RuntimeException {

    static final PropertyKey UNEXPECTED_EXCEPTION = PropertyKeyFactory.valueOf("UNEXPECTED_EXCEPTION");

    private final UserMessage _userMessage;

    BizFailure(UserMessage inUserMessage, Throwable inCause) {
        super(inUserMessage.toString(), inCause);
        _userMessage = inUserMessage;
    }

    public static BizFailure create(PropertyKey inKey, Throwable inCause, Object... inParms) {
        return new BizFailure(new UserMessage(MessageLevel.SEVERE, inKey, inParms), inCause);
    }

    public static BizFailure create(String inMessage) {
        return create(UNEXPECTED_EXCEPTION, null, inMessage);
    }

    public static BizFailure wrap(Throwable inThrowable) {
        if (inThrowable instanceof BizFailure) {
            return (BizFailure) inThrowable;
        }
        if (inThrowable instanceof BizViolation) {
            return new BizFailure(((BizViolation) inThrowable).getUserMessage(), inThrowable);
        }
        return create(UNEXPECTED_EXCEPTION, inThrowable, String.valueOf(inThrowable));
    }

    public UserMessage getUserMessage() {
        return _userMessage;
    }
}
