/*
 * Stand-in for the host framework's DisplayMode (the host can't be had; see README): how a form field is shown.
 */
package com.talbero.framework.presentation.util;

public enum DisplayMode {
    VIEW_ONLY
}
