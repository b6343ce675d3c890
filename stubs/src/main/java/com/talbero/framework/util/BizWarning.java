/*
 * Stand-in for the host framework's BizWarning (the host can't be had; see README): a business
 * violation at warning level.
 */
package com.talbero.framework.util;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.message.UserMessage;

public final class BizWarning {

    private BizWarning() {
    }

    public static BizViolation create(PropertyKey inKey, Throwable inCause, Object... inParms) {
        return new BizViolation(new UserMessage(MessageLevel.WARNING, inKey, inParms), inCause);
    }
}
