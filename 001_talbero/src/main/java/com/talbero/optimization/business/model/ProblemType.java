package com.talbero.optimization.business.model;

import com.talbero.framework.persistence.HibernateApi;

import java.io.Serializable;

public class ProblemType extends ProblemTypeHbr {

    public Long getGkey() {
        return getProbtypeGkey();
    }

    /**
     * Loads the problem type with the given primary key through HibernateApi.
     */
    public static ProblemType hydrate(final Serializable inPrimaryKey) {
        return (ProblemType) HibernateApi.getInstance().get(ProblemType.class, inPrimaryKey);
    }
}
