package com.talbero.optimization.rise.dv;

import com.talbero.optimization.rise.CopyAndClone;
import com.talbero.optimization.rise.dv.hash.HashCode;

/**
 * The decision variables of one candidate solution, by index, with the hash code of their values
 * once one has been assigned.
 */
public interface DecisionState extends CopyAndClone<DecisionState> {
    DecisionVariable[] array();

    /**
     * Unchecked: the caller names the variable's type.
     */
    <T extends DecisionVariable> T get(int inIndex);

    int size();

    /**
     * May be null when no hash has been assigned.
     */
    HashCode getHashCode();

    void setHashCode(HashCode inHashCode);

    void clearHashCode();
}
