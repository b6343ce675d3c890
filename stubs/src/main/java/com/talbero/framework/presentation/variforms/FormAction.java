/*
 * Stand-in for the host framework's FormAction (the host can't be had; see README): what a form is opened for.
 */
package com.talbero.framework.presentation.variforms;

public enum FormAction {
    CREATE, UPDATE
}
