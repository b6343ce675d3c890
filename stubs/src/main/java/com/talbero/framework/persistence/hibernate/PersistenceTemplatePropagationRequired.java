/*
 * Stand-in for the host framework's PersistenceTemplatePropagationRequired (the host can't be
 * had; see README): a PersistenceTemplate that joins the thread's transaction or starts one with
 * a new message collector.
 */
package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.portal.UserContext;

public class PersistenceTemplatePropagationRequired extends PersistenceTemplate<Object> {

    public PersistenceTemplatePropagationRequired(UserContext inUserContext) {
        super(inUserContext);
    }
}
