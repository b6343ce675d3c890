/*
 * Stand-in for the host framework's CodeExtensionTransactionMode (the host can't be had; see README): the transaction an extension runs in.
 */
package com.talbero.extension.type;

public enum CodeExtensionTransactionMode {
    PREEXISTING
}
