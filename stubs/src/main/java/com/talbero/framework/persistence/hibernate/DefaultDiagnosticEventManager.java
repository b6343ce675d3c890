/*
 * Stand-in for the host framework's DefaultDiagnosticEventManager (the host can't be had; see
 * README). The in-memory store posts no diagnostic events.
 */
package com.talbero.framework.persistence.hibernate;

public class DefaultDiagnosticEventManager {
}
