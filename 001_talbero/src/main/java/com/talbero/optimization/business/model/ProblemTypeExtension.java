/*
 * Loads one problem type extension by primary key through the shared HibernateApi and casts the
 * result to this class.
 */
package com.talbero.optimization.business.model;

import com.talbero.framework.persistence.HibernateApi;

import java.io.Serializable;

public class ProblemTypeExtension extends ProblemTypeExtensionHbr {

    public static ProblemTypeExtension hydrate(final Serializable inPrimaryKey) {
        return (ProblemTypeExtension) HibernateApi.getInstance().get(ProblemTypeExtension.class, inPrimaryKey);
    }
}
