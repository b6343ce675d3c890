/*
 * Stand-in for the host framework's MessageLevel (the host can't be had; see README).
 */
package com.talbero.framework.util.message;

public enum MessageLevel {
    INFO, WARNING, SEVERE
}
