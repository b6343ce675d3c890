/*
 * Stand-in for the host framework's DataQuery (the host can't be had; see README): a query of a screen.
 */
package com.talbero.framework.portal.query;

public abstract class DataQuery {
}
