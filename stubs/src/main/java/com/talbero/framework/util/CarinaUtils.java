/*
 * Stand-in for the host framework's CarinaUtils (the host can't be had; see README).
 */
package com.talbero.framework.util;

import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.message.UserMessage;

public final class CarinaUtils {

    private CarinaUtils() {
    }

    /**
     * @return a violation carrying the collector's first error (its first message when it holds no
     * error)
     */
    public static BizViolation convertToBizViolation(MessageCollector inMessageCollector) {
        UserMessage message = inMessageCollector.getMessages().stream().filter(m -> m.getLevel() == MessageLevel.SEVERE)
            .findFirst().orElse(inMessageCollector.getMessages().isEmpty() ? null : inMessageCollector.getMessages().get(0));
        if (message == null) {
            message = new UserMessage(MessageLevel.SEVERE, BizFailure.UNEXPECTED_EXCEPTION, new Object[]{"no message"});
        }
        return new BizViolation(message, null);
    }
}
