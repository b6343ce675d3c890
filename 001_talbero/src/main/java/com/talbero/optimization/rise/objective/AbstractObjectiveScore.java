package com.talbero.optimization.rise.objective;

import com.talbero.optimization.rise.dv.hash.HashCode;

import java.io.Serializable;
import java.util.Objects;

public abstract class AbstractObjectiveScore implements ObjectiveScore,Serializable,Cloneable {


    /**
     * See #setHashCode
     */
    private HashCode _hashCode;



    @Override
    public final HashCode getHashCode() {
        return _hashCode;
    }


    @Override
    public final void setHashCode(HashCode inHashCode) {
        // The hash code can be set only once; a second call throws even if it passes the same
        // value. Null is rejected and leaves the field unset.
        if (_hashCode != null)
            throw new IllegalStateException("hash code has already been set");
        _hashCode = Objects.requireNonNull(inHashCode);
    }


    /**
     * Note that cloning of ObjectiveScore is non-standard in that objects that
     * subclass this abstract class should always return a clone of the same type
     * @see Cloneable
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy is shallow, so a clone keeps the hash code already set and cannot be given a
        // new one through setHashCode.
        return super.clone();
    }
}
