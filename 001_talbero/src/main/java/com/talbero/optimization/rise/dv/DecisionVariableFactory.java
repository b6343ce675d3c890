package com.talbero.optimization.rise.dv;

/**
 * Creates the decision variable at one index of the DecisionState.
 */
public interface DecisionVariableFactory {
    int getDvIndex();

    String getDvName();

    DecisionVariable createDv();

    void checkState(DecisionVariable inValue);
}
