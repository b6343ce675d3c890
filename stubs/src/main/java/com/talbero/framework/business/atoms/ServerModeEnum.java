/*
 * Stand-in for the host framework's ServerModeEnum (the host can't be had; see README): how the
 * host server runs.
 */
package com.talbero.framework.business.atoms;

public enum ServerModeEnum {
    STANDALONE_FACELESS
}
