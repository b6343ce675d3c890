/*
 * Stand-in for the host framework's ITableActionDescription (the host can't be had; see README): how a table action is
 * shown.
 */
package com.talbero.framework.ulc.server.application.controller.table;

public interface ITableActionDescription {
}
