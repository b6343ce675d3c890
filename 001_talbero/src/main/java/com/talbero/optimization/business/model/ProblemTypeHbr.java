package com.talbero.optimization.business.model;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

/**
 * A kind of problem the module solves. Equality and hashing rest solely on probtypeGkey.
 */
public abstract class ProblemTypeHbr extends HibernatingEntity implements Serializable {

    private Long probtypeGkey;
    private String probtypeId;
    private Boolean probtypeSystemProvided;

    @Override
    public Serializable getPrimaryKey() {
        return getProbtypeGkey();
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        Object id = getProbtypeGkey();
        if (id == null) return false;
        if (!(other instanceof ProblemTypeHbr)) return false;
        return id.equals(((ProblemTypeHbr) other).getProbtypeGkey());
    }

    public int hashCode() {
        Object id = getProbtypeGkey();
        return (id == null) ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getProbtypeGkey() {
        return probtypeGkey;
    }

    public void setProbtypeGkey(Long probtypeGkey) {
        this.probtypeGkey = probtypeGkey;
    }

    public String getProbtypeId() {
        return probtypeId;
    }

    public void setProbtypeId(String probtypeId) {
        this.probtypeId = probtypeId;
    }

    public Boolean getProbtypeSystemProvided() {
        return probtypeSystemProvided;
    }

    public void setProbtypeSystemProvided(Boolean probtypeSystemProvided) {
        this.probtypeSystemProvided = probtypeSystemProvided;
    }
}
