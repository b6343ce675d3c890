/*
 * Stand-in for the host framework's Style (the host can't be had; see README): how a list of values shows its
 * entries.
 */
package com.talbero.framework.presentation.lovs;

public enum Style {
    LABEL_ONLY
}
