package com.talbero.optimization.rise.dv;

import com.talbero.optimization.rise.CopyAndClone;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;

/**
 * One decision variable of a DecisionState.
 */
public interface DecisionVariable extends CopyAndClone<DecisionVariable> {
    /**
     * Writes the value into the hasher, so equal values give equal hashes.
     */
    void writeToHasher(DecisionStateHasher inHasher);

    /**
     * @throws IllegalStateException if the value is inconsistent
     */
    void checkState();
}
