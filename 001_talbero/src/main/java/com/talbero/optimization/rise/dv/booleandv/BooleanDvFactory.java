/*
 * Produces a new BooleanDv on every call, each starting at the default value fixed when the
 * factory was built.
 */
package com.talbero.optimization.rise.dv.booleandv;

import com.talbero.optimization.rise.dv.AbstractDecisionVariableFactory;

public class BooleanDvFactory extends AbstractDecisionVariableFactory {

    private final boolean _defaultValue;

    public BooleanDvFactory(final String inDvName, final int inDvIndex, final boolean inDefaultValue) {
        super(inDvName, inDvIndex);
        _defaultValue = inDefaultValue;
    }

    public BooleanDv createDv() {
        return new BooleanDv(_defaultValue);
    }
}
