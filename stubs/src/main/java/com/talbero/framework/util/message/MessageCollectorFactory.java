/*
 * Stand-in for the host framework's MessageCollectorFactory (the host can't be had; see README).
 */
package com.talbero.framework.util.message;

public final class MessageCollectorFactory {

    private MessageCollectorFactory() {
    }

    public static MessageCollector createMessageCollector() {
        return new MessageCollector();
    }
}
