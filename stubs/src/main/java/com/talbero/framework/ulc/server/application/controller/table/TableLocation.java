/*
 * Stand-in for the host framework's TableLocation (the host can't be had; see README): where on a table an action is
 * placed.
 */
package com.talbero.framework.ulc.server.application.controller.table;

public final class TableLocation {
}
