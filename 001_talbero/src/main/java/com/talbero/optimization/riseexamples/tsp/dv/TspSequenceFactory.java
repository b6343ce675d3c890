/*
 * Creates full-length integer sequence decision variables of a fixed length and validates them. A
 * sequence that contains element 0 must hold it at position 0; beyond that, validation is left to
 * the sequence itself.
 */
package com.talbero.optimization.riseexamples.tsp.dv;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.dv.AbstractDecisionVariableFactory;
import com.talbero.optimization.rise.dv.DecisionVariable;
import com.talbero.optimization.rise.dv.sequence.VarLengthIntSequenceDv;

/**
 * Factory to create the decision variables for Tsp
 */
public class TspSequenceFactory extends AbstractDecisionVariableFactory {

    private final int _sequenceLength;

    public TspSequenceFactory(String inDvName, int inDvIndex, int inSequenceLength) {
        super(inDvName, inDvIndex);
        _sequenceLength = inSequenceLength;
    }

    @Override
    public DecisionVariable createDv() {
        return VarLengthIntSequenceDv.createFull(_sequenceLength);
    }

    int getSequenceLength() {
        return _sequenceLength;
    }

    @Override
    public void checkState(DecisionVariable inValue) {
        // If element 0 is present, the sequence must start with it
        VarLengthIntSequenceDv dv = (VarLengthIntSequenceDv) inValue;
        // If 0 is absent, no position rule applies; otherwise a 0 anywhere but the front makes
        // checkState throw IllegalStateException.
        if (!dv.isAbsent(0)) {
            Preconditions.checkState(dv.elemAt(0) == 0);
        }
        dv.checkState();
    }
}
