/*
 * Stand-in for the host framework's ExtensionResponseStatus (the host can't be had; see README).
 */
package com.talbero.extension.handler;

public enum ExtensionResponseStatus {
    OK, FAILED
}
