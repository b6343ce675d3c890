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
     * The collector's first error as a BizViolation; the collector must hold an error.
     */
    public static BizViolation convertToBizViolation(MessageCollector inMessageCollector) {
        UserMessage error = inMessageCollector.getMessages().stream()
                .filter(m -> m.getLevel() == MessageLevel.SEVERE).findFirst().orElseThrow();
        return new BizViolation(error, null);
    }
}
