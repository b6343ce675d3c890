package com.talbero.optimization.rise.dv;

import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;

import java.util.List;

/**
 * Creates decision states and hashers for the problem's decision variables.
 */
public interface DecisionVariableService {
    DecisionStateHasher createHasher();

    DecisionState wrap(DecisionVariable... inVariables);

    int getDvCount();

    DecisionState createNewState();

    List<DecisionVariableFactory> getFactories();
}
