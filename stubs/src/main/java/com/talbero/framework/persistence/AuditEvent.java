/*
 * Stand-in for the host framework's AuditEvent (the host can't be had; see README): a change to an
 * auditable entity. The in-memory store keeps no audit trail.
 */
package com.talbero.framework.persistence;

public class AuditEvent {
}
