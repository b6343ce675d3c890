/*
 * Base for snapshot calculators: keeps the data type and name given at construction plus a
 * validity flag. Subclasses supply validateData, which decides that flag, and isDataNotNull.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.ISnapshotCalculator;
import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;
import com.talbero.optimization.portal.solver.util.AssertionCollector;

import java.io.Serializable;

public abstract class AbstractSnapshotCalculator
    implements ISnapshotCalculator, Serializable {

    private final SnapshotCalculatorDataTypeEnum _calculatorDataType;
    private final String _calculatorName;
    protected boolean   _valid;

    protected AbstractSnapshotCalculator(SnapshotCalculatorDataTypeEnum inCalculatorDataType, String inCalculatorName) {
        _calculatorDataType = inCalculatorDataType;
        _calculatorName = inCalculatorName;
        // Starts false, so isValid reports false for any calculator whose validateData has not yet
        // succeeded.
        _valid = false;
    }

    @Override
    public SnapshotCalculatorDataTypeEnum getCalculatorDataType() {
        return _calculatorDataType;
    }

    @Override
    public String getCalculatorName() {
        return _calculatorName;
    }

    @Override
    public abstract void validateData(AssertionCollector inCollector, ISnapshotCalculatorSetting inSetting);

    @Override
    public boolean isValid() {
        return _valid;
    }

    public abstract boolean isDataNotNull();

    @Override
    public String toString() {
        // A calculator named "cost" of type DOUBLE_MATRIX prints as Snapshot calculator
        // [cost:DOUBLE_MATRIX].
        return "Snapshot calculator ["+_calculatorName+":"+_calculatorDataType+"]";
    }
}
