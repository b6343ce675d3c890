/*
 * Stand-in for the host framework's ButtonType (the host can't be had; see README): a button of a question
 * dialog.
 */
package com.talbero.framework.presentation.ui.message;

public enum ButtonType {
    YES, NO
}
