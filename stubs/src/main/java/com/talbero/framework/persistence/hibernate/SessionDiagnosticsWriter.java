/*
 * Stand-in for the host framework's SessionDiagnosticsWriter (the host can't be had; see README).
 * The in-memory store writes no session diagnostics.
 */
package com.talbero.framework.persistence.hibernate;

public class SessionDiagnosticsWriter {
}
