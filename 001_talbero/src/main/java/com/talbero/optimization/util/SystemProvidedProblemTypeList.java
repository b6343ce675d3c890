package com.talbero.optimization.util;

import java.util.Collections;
import java.util.List;

/**
 * Container to hold a list of system provided problem types during spring context loading and provides to one injection of the problem types.
 */
public class SystemProvidedProblemTypeList {

    /**
     * gets the problem type list
     * @return problem type list
     */
    public List<SystemProblemType> getProblemTypeList() {
        // This is a read-only view, not a copy. Later changes to the injected list show through.
        // It throws NullPointerException if no list was ever injected.
        return Collections.unmodifiableList(_problemTypeList);
    }

    /**
     * injection method to set the problem type list
     * @param inProblemTypeList problem type list
     */
    public void setProblemTypeList(List<SystemProblemType> inProblemTypeList) {
        // The list is kept as given, without copying, and replaces any earlier one.
        _problemTypeList = inProblemTypeList;
    }

    /**
     * list of system provided problem types
     */
    List<SystemProblemType> _problemTypeList;
}
