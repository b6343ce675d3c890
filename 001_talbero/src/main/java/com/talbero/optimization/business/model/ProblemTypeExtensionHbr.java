/*
 * Persistent link pairing one problem type with one extension, identified by its own gkey, with
 * equality and hashing based on that key alone.
 */
package com.talbero.optimization.business.model;

import com.talbero.extension.business.Extension;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

public abstract class ProblemTypeExtensionHbr extends HibernatingEntity implements Serializable {

    private Long ptextGkey;
    /**
     * Read per extension by OptimizationManager.getProblemTypeGkeys; the test suite expects a null
     * value here to yield no key.
     */
    private ProblemType ptextProbtype;
    private Extension ptextExtension;

    @Override
    public Serializable getPrimaryKey() {
        return getPtextGkey();
    }

    /**
     * Equal only when both have the same non-null gkey. Unkeyed instances equal only themselves,
     * and the linked problem type and extension are never compared.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        Object id = getPtextGkey();
        if (id == null) return false;
        if (!(other instanceof ProblemTypeExtensionHbr)) return false;
        ProblemTypeExtensionHbr that = (ProblemTypeExtensionHbr) other;
        return id.equals(that.getPtextGkey());
    }

    /**
     * Uses the identity hash until a gkey is set, after which the key's own hash applies.
     */
    public int hashCode() {
        Object id = getPtextGkey();
        return (id == null) ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getPtextGkey() {
        return ptextGkey;
    }

    public void setPtextGkey(Long ptextGkey) {
        this.ptextGkey = ptextGkey;
    }

    public ProblemType getPtextProbtype() {
        return ptextProbtype;
    }

    public void setPtextProbtype(ProblemType ptextProbtype) {
        this.ptextProbtype = ptextProbtype;
    }

    public Extension getPtextExtension() {
        return ptextExtension;
    }

    public void setPtextExtension(Extension ptextExtension) {
        this.ptextExtension = ptextExtension;
    }
}
