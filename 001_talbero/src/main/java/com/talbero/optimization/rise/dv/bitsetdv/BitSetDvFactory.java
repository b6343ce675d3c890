/*
 * Builds fresh, empty BitSetDv instances that all share the maximum length fixed when the factory
 * was created; each createDv call returns a new object.
 */
package com.talbero.optimization.rise.dv.bitsetdv;

import com.talbero.optimization.rise.dv.AbstractDecisionVariableFactory;
import com.talbero.optimization.rise.dv.DecisionVariable;

/**
 * Factory class for constructing {@link BitSetDv} instances.
 */
public class BitSetDvFactory extends AbstractDecisionVariableFactory {

    private final int _maxLength;

    public BitSetDvFactory(final String inDvName, final int inDvIndex, final int inMaxLength) {
        super(inDvName, inDvIndex);
        _maxLength = inMaxLength;
    }

    public DecisionVariable createDv() {
        return new BitSetDv(_maxLength);
    }
}
