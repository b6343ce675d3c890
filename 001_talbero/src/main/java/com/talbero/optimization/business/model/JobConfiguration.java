package com.talbero.optimization.business.model;

import com.talbero.framework.persistence.AuditEvent;
import com.talbero.framework.persistence.Auditable;
import com.talbero.framework.util.scope.IGlobalScope;

/**
 * This is <code>JobConfiguration</code> class.
 */
public class JobConfiguration extends JobConfigurationHbr implements IGlobalScope, Auditable {

    /**
     * The event is returned unchanged, so every audit event is kept as is.
     */
    @Override
    public AuditEvent vetAuditEvent(AuditEvent inInsert) {
        return inInsert;
    }

}
