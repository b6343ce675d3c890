/*
 * An unchecked error that records which calculator failed, on which model named set and at which
 * index. It wraps the original cause and copies that cause's message. Two instances are equal when
 * these three values match. The linked related exception is left out of equals and hashCode, so
 * attaching one later changes neither.
 */
package com.talbero.optimization.portal.solver.ilog;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Class to indicate exceptions when applying calculators to the problem model
 */
public class SnapshotCalculatorIndexedException extends java.lang.AssertionError {

    /**
     * Because this extends AssertionError, handlers that catch only Exception let it pass through.
     */
    public SnapshotCalculatorIndexedException(int index, @NotNull String modelNamedSet, @NotNull String calculatorName, @NotNull Throwable exception) {
        super(exception.getMessage(), exception);
        _modelNamedSet = modelNamedSet;
        _calculatorName = calculatorName;
        _index = index;
    }

    public int getIndex() {
        return _index;
    }

    public String getModelNamedSet() {
        return _modelNamedSet;
    }

    public String getCalculatorName() {
        return _calculatorName;
    }

    /**
     * There might be other exception happened for the same cause.
     */
    public SnapshotCalculatorIndexedException getRelatedException() {
        return _relatedException;
    }

    public void setRelatedException(SnapshotCalculatorIndexedException inRelatedException) {
        _relatedException = inRelatedException;
    }

    @Override
    public boolean equals(Object inObj) {
        boolean result = false;
        if (inObj == this) {
            return true;
        }
        else if (inObj instanceof SnapshotCalculatorIndexedException) {
            SnapshotCalculatorIndexedException comparedObj = (SnapshotCalculatorIndexedException)inObj;
            result = Objects.equals(getCalculatorName(), comparedObj.getCalculatorName()) &&
                    Objects.equals(getModelNamedSet(), comparedObj.getModelNamedSet()) &&
                    getIndex() == comparedObj.getIndex();
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Adds the index to both string hashes, using the hash of "DUMMY" for a null. For example,
        // index 3 with names "a" and "b" gives 3 + 97 + 98 = 198.
        return getIndex() +
                (getCalculatorName() != null? getCalculatorName().hashCode(): "DUMMY".hashCode()) +
                (getModelNamedSet() != null? getModelNamedSet().hashCode(): "DUMMY".hashCode());
    }

    final int _index;
    final String _modelNamedSet;
    final String _calculatorName;
    /**
     * This field is not final, unlike the others, so a related exception can be attached after
     * construction.
     */
    SnapshotCalculatorIndexedException _relatedException;
}
