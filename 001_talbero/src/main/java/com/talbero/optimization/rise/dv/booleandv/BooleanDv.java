/*
 * Holds one mutable boolean as a decision variable; copying, cloning, hashing and equality all
 * reduce to that single field.
 */
package com.talbero.optimization.rise.dv.booleandv;

import com.talbero.optimization.rise.dv.DecisionVariable;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;

/**
 * Decision variable that simply holds a boolean value.
 */
public class BooleanDv implements DecisionVariable {

    /**
     * Protected, so BooleanMove and the tests in this package read and write it without accessors.
     */
    protected boolean _value;

    public BooleanDv() {
        this(false);
    }

    public BooleanDv(final boolean inValue) {
        _value = inValue;
    }

    public void copyValueOf(final DecisionVariable inOther) {
        // Casts without a check, so passing another variable type throws ClassCastException.
        _value = ((BooleanDv) inOther)._value;
    }

    public void writeToHasher(final DecisionStateHasher inHasher) {
        inHasher.writeBoolean(_value);
    }

    public BooleanDv safeClone() {
        return new BooleanDv(_value);
    }

    public boolean deepEquals(final DecisionVariable inOther) {
        if (this == inOther) return true;

        // Requires exactly the same class, so a subclass instance never equals a plain BooleanDv.
        if (inOther == null || getClass() != inOther.getClass()) return false;

        final BooleanDv booleanDv = (BooleanDv) inOther;

        return _value == booleanDv._value;
    }

    public void checkState() {

    }
}
