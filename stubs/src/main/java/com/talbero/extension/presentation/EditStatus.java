/*
 * Stand-in for the host framework's EditStatus (the host can't be had; see README): whether the user may edit a
 * scoped record.
 */
package com.talbero.extension.presentation;

public enum EditStatus {
    NON_EDITABLE, EDITABLE
}
