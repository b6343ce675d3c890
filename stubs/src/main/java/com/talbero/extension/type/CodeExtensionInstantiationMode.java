/*
 * Stand-in for the host framework's CodeExtensionInstantiationMode (the host can't be had; see README): how instances of an extension's class are made.
 */
package com.talbero.extension.type;

public enum CodeExtensionInstantiationMode {
    PROTOTYPE
}
