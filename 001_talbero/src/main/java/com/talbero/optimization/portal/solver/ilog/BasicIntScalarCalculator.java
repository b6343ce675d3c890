/*
 * Holds one int value in a one-element array. The value is filled from the top-left cell of a
 * spreadsheet range or from a parsed solution element. It is written to the OPL data source as an
 * int parameter, and that read throws if no value is set. Unlike the matrix calculator, the flag
 * checks report straight to the caller's collector rather than to a local one.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IIlogConfigurationCalculator;
import com.talbero.optimization.portal.api.ilog.IIlogDataSourceWriter;
import com.talbero.optimization.portal.api.ilog.IIlogElementParser;
import com.talbero.optimization.portal.api.ilog.IIlogInputCalculator;
import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;
import com.talbero.optimization.portal.solver.util.AssertionCollector;
import com.talbero.optimization.portal.solver.util.EarlyFeedbackAssertionCollector;
import com.talbero.util.excel.CellRangeIterator;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class BasicIntScalarCalculator extends AbstractSnapshotCalculator implements IIlogInputCalculator, IIlogConfigurationCalculator {

    public BasicIntScalarCalculator(@NotNull String inCalculatorName) {
        super(SnapshotCalculatorDataTypeEnum.INT_SCALAR, inCalculatorName);
        // The calculator stays invalid until validateData completes its checks.
        _valid = false;
    }

    @Override
    public void acceptDataSource(@NotNull final IIlogDataSourceWriter inDataSource) {
        inDataSource.addIntParameter(getCalculatorName(), getDataAsIntScalar());
    }

    @Override
    public void acceptCellRangeFeeder(@NotNull final CellRangeIterator inCellRangeIterator) {
        setDataFromMatrix(inCellRangeIterator.createPrimitiveIntMatrix());
    }

    @Override
    public void acceptElementParser(@NotNull final IIlogElementParser inElementParser) {
        inElementParser.addCalculatorData(this);
    }

    public void setDataFromMatrix(int[][] inDataMatrix) {
        // A null matrix, a matrix with no rows, or an empty first row clears the value to null
        // rather than keeping an old one. For example, {{7, 9}} stores 7.
        if (inDataMatrix == null || inDataMatrix.length == 0 || inDataMatrix[0].length == 0) {
            _data = null;
            return;
        }
        setDataAsIntScalar(inDataMatrix[0][0]);
    }

    public int getDataAsIntScalar() throws NullPointerException {
        // The exception names the calculator, so a missing scalar can be traced when
        // acceptDataSource reads it.
        if (_data == null) {
            throw new NullPointerException("Scalar data is null for the calculator [" + getCalculatorName() + "]");
        }
        return _data[0];
    }


    public void setDataAsIntScalar(int inData) {
        // The existing one-element array is reused when present, so a value is overwritten in
        // place.
        if (_data == null) {
            _data = new int[] { inData };
        } else {
            _data[0] = inData;
        }
    }

    @Override
    public void validateData(final AssertionCollector inCollector, final ISnapshotCalculatorSetting inSetting) {
        AssertionCollector internalCollector = new EarlyFeedbackAssertionCollector();
        try {
            internalCollector.assertTrue("VALIDATE_NON_NULL failed for " + getCalculatorName(), isDataNotNull());
            // Flag checks run only for settings marked to be validated, and the setting must be an
            // AbstractCalculatorSetting for the cast to succeed.
            if (inSetting.isToBeValidated()) {
                AbstractCalculatorSetting calculatorSetting = (AbstractCalculatorSetting)inSetting;
                try {
                    if (calculatorSetting.isValidationSet(1)) {
                        inCollector.assertTrue("VALIDATE_NON_NEGATIVE failed for " + getCalculatorName() + " with data value = " + _data[0], _data[0] >= 0);
                    }
                    if (calculatorSetting.isValidationSet(2)) {
                        inCollector.assertTrue("VALIDATE_POSITIVE failed for " + getCalculatorName() + " with data value = " + _data[0], _data[0] > 0);
                    }
                    if (calculatorSetting.isValidationSet(4)) {
                        inCollector.assertTrue("VALIDATE_BINARY failed for " + getCalculatorName() + " with data value = " + _data[0], _data[0] == 0 || _data[0] == 1);
                    }
                    if (calculatorSetting.isValidationSet(8)) {
                        inCollector.assertTrue("VALIDATE_NaN failed for " + getCalculatorName() + " with data value = " + _data[0], _data[0] != getNaN());
                    }
                } catch (Throwable e) {
                    inCollector.addFailures(Arrays.asList(e));
                }
            }
            _valid = true;
        } catch (Throwable e) {
            _valid = false;
            inCollector.addFailures(Arrays.asList(e));
        }
    }

    @Override
    public boolean isDataNotNull() {
        if (_data == null) {
            return false;
        }
        return true;
    }

    public static int getNaN() {
        return Integer.MIN_VALUE;
    }

    private int[] _data;
}
