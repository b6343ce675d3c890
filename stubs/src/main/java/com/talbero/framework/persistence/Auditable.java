/*
 * Stand-in for the host framework's Auditable (the host can't be had; see README): an entity that
 * vets its audit events.
 */
package com.talbero.framework.persistence;

public interface Auditable {

    AuditEvent vetAuditEvent(AuditEvent inEvent);
}
