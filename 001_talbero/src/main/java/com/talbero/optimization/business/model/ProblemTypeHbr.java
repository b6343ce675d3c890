/*
 * Abstract persistent base of a problem type. It holds a generated key, a text id and description,
 * the solution and context class names as strings, a system-provided flag and a set of extension
 * links. The persistence base reads the key through getPrimaryKey. equals and hashCode read the
 * same key through getProbtypeGkey, so a saved row is identified by its key and an unsaved one by
 * object identity.
 */
package com.talbero.optimization.business.model;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A kind of problem the module solves: the class names of its solution (the completion event) and
 * of its solve context, and its links to extensions, which are saved and deleted with it.
 * Equality and hashing rest solely on probtypeGkey.
 */
public abstract class ProblemTypeHbr extends HibernatingEntity implements Serializable {

    private Long probtypeGkey;
    private String probtypeId;
    private String probtypeDescription;
    private String probtypeSolution;
    private String probtypeContext;
    /**
     * Starts as FALSE rather than null, so a new type counts as not system-provided until it is
     * set.
     */
    private Boolean probtypeSystemProvided = Boolean.FALSE;
    /**
     * Starts empty so the getter returns a usable set on a new instance; the setter replaces the
     * whole set.
     */
    private Set<ProblemTypeExtension> probtypeProblemTypeExtensions = new HashSet<>();

    @Override
    public Serializable getPrimaryKey() {
        return getProbtypeGkey();
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        Object id = getProbtypeGkey();
        // With no key yet, an instance equals only itself, which the check above has already
        // handled.
        if (id == null) return false;
        // Uses instanceof rather than getClass, so two different subclasses that both have key 7
        // are equal.
        if (!(other instanceof ProblemTypeHbr)) return false;
        return id.equals(((ProblemTypeHbr) other).getProbtypeGkey());
    }

    public int hashCode() {
        Object id = getProbtypeGkey();
        // Before a key is set the identity hash is used, so an instance's hash differs before and
        // after its key is assigned.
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

    public String getProbtypeDescription() {
        return probtypeDescription;
    }

    public void setProbtypeDescription(String probtypeDescription) {
        this.probtypeDescription = probtypeDescription;
    }

    public String getProbtypeSolution() {
        return probtypeSolution;
    }

    public void setProbtypeSolution(String probtypeSolution) {
        this.probtypeSolution = probtypeSolution;
    }

    public String getProbtypeContext() {
        return probtypeContext;
    }

    public void setProbtypeContext(String probtypeContext) {
        this.probtypeContext = probtypeContext;
    }

    public Boolean getProbtypeSystemProvided() {
        return probtypeSystemProvided;
    }

    public void setProbtypeSystemProvided(Boolean probtypeSystemProvided) {
        this.probtypeSystemProvided = probtypeSystemProvided;
    }

    public Set<ProblemTypeExtension> getProbtypeProblemTypeExtensions() {
        return probtypeProblemTypeExtensions;
    }

    public void setProbtypeProblemTypeExtensions(Set<ProblemTypeExtension> probtypeProblemTypeExtensions) {
        this.probtypeProblemTypeExtensions = probtypeProblemTypeExtensions;
    }
}
