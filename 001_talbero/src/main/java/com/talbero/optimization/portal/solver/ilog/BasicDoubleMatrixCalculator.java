/*
 * Holds a two-dimensional double array, filled from a spreadsheet cell range or by an ILOG element
 * parser after a solve, and handed to an ILOG data source as a number matrix parameter under the
 * calculator name. validateData checks the matrix against the validation values of its setting.
 * Each failing cell becomes a pair of linked indexed exceptions, one per dimension set name.
 * filterUnique then keeps a group of related failures only while it is no larger than a threshold
 * derived from the matrix size.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BasicDoubleMatrixCalculator
    extends AbstractSnapshotCalculator
    implements IIlogInputCalculator, IIlogConfigurationCalculator {

    public BasicDoubleMatrixCalculator(@NotNull String inCalculatorName) {
        super(SnapshotCalculatorDataTypeEnum.DOUBLE_MATRIX, inCalculatorName);
    }

    @Override
    public void acceptDataSource(@NotNull IIlogDataSourceWriter inDataSource) {
        inDataSource.addNumberMatrixParameter(
            getCalculatorName(),
            getDataAsDoubleMatrix());
    }

    @Override
    public void acceptCellRangeFeeder(@NotNull CellRangeIterator inCellRangeIterator) {
        setDataAsDoubleMatrix(inCellRangeIterator.createPrimitiveDoubleMatrix());
    }

    @Override
    public void acceptElementParser(@NotNull IIlogElementParser inElementParser) {
        // The parser writes the solved element's values into this calculator; fetchCalculatorData
        // in the solve strategy calls this.
        inElementParser.addCalculatorData(this);
    }

    @Nullable
    public double[][] getDataAsDoubleMatrix() {
        return _data;
    }

    public void setDataAsDoubleMatrix(double[][] inData) {
        _data = inData;
    }

    @Override
    public void validateData(AssertionCollector inCollector, ISnapshotCalculatorSetting inSetting) {

        // Cell checks go to this private collector, so any Throwable they raise is caught per cell
        // below instead of reaching inCollector directly.
        EarlyFeedbackAssertionCollector internalCollector = new EarlyFeedbackAssertionCollector();

        List<SnapshotCalculatorIndexedException> indexedExceptions = new ArrayList<SnapshotCalculatorIndexedException>();

        try {

            internalCollector.assertTrue(
                "VALIDATE_NON_NULL failed for "+getCalculatorName(),
                isDataNotNull());

            if (inSetting.isToBeValidated()) {

                // The cast means a setting asking for validation must be an
                // AbstractCalculatorSetting.
                AbstractCalculatorSetting calculatorSetting = (AbstractCalculatorSetting)inSetting;

                for (int i = 0; i < _data.length; i++) {

                    double[] innerArray = _data[i];

                    for (int j = 0; j < innerArray.length; j++) {

                        try {

                            if (calculatorSetting.isValidationSet(1)) {
                                internalCollector.assertTrue(
                                        "VALIDATE_NON_NEGATIVE failed for " + getCalculatorName() + " with data item index [" + i + "][" + j + "] and value = " + _data[i][j],
                                        _data[i][j] >= 0);
                            }

                            if (calculatorSetting.isValidationSet(2)) {
                                internalCollector.assertTrue(
                                        "VALIDATE_POSITIVE failed for " + getCalculatorName() + " with data item index [" + i + "][" + j + "] and value = " + _data[i][j],
                                        _data[i][j] > 0);
                            }

                            if (calculatorSetting.isValidationSet(4)) {
                                internalCollector.assertTrue(
                                        "VALIDATE_BINARY failed for "+getCalculatorName()+" with data item index ["+i+"]["+j+"] and value = "+_data[i][j],
                                        _data[i][j] == 0 || _data[i][j] == 1);
                            }

                            if (calculatorSetting.isValidationSet(8)) {
                                internalCollector.assertTrue(
                                        "VALIDATE_NaN failed for "+getCalculatorName()+" with data item index ["+i+"]["+j+"] and value = "+_data[i][j],
                                        !Double.isNaN(_data[i][j]));
                            }

                            // Because every comparison with NaN is false, a NaN cell also fails
                            // the non-negative, positive, binary and very-large checks when those
                            // are set.
                            if (calculatorSetting.isValidationSet(16)) {
                                internalCollector.assertTrue(
                                        "VALIDATE_VERY_LARGE_NUMBER failed for "+getCalculatorName()+" with data item index ["+i+"]["+j+"] and value = "+_data[i][j],
                                        Math.abs(_data[i][j]) < getVeryLargeNumberThreshold());
                            }

                        } catch (Throwable e) {

                            // For a failing cell [2][5] with set names (rows, cols), one exception
                            // is built for rows at index 2 and one for cols at index 5, and the
                            // two are linked both ways. With more names, every name after the
                            // first gets j and the last one becomes the partner.
                            List<String> setNames = inSetting.getCalculatorDimensionSetNames();

                            SnapshotCalculatorIndexedException first = null;
                            SnapshotCalculatorIndexedException second = null;

                            for (int k = 0; k < setNames.size(); k++) {

                                int index = (k == 0 ? i : j);

                                SnapshotCalculatorIndexedException exc = new SnapshotCalculatorIndexedException(
                                        index,
                                        setNames.get(k),
                                        inSetting.getCalculatorName(),
                                        e);

                                if (k == 0) {
                                    first = exc;
                                } else {
                                    second = exc;
                                }

                                indexedExceptions.add(exc);
                            }

                            if (first != null && second != null) {
                                first.setRelatedException(second);
                                second.setRelatedException(first);
                            }
                        }
                    }
                }
            }
            // Reached even when cells failed, since their failures were caught inside the loop.
            // Only a Throwable outside the cell checks, such as from the non-null check or a null
            // row, clears _valid.
            _valid = true;
        } catch (Throwable e) {
            _valid = false;
            inCollector.addFailures(Arrays.asList(e));
        }

        // Runs even after an outer failure, so cell failures gathered before it are still
        // reported.
        inCollector.addFailures(filterUnique(indexedExceptions, inSetting));
    }

    private Collection<? extends Throwable> filterUnique(
        List<SnapshotCalculatorIndexedException> inCalculatorIndexedExceptions,
        @NotNull ISnapshotCalculatorSetting inCalculatorSetting) {

        if (inCalculatorIndexedExceptions.isEmpty()) {
            return Collections.emptyList();
        }

        Collection<SnapshotCalculatorIndexedException> result = new HashSet<SnapshotCalculatorIndexedException>();

        Map<SnapshotCalculatorIndexedException, Set<SnapshotCalculatorIndexedException>> structuredExceptions =
            new HashMap<SnapshotCalculatorIndexedException, Set<SnapshotCalculatorIndexedException>>();

        // Exceptions without a partner are never stashed, so with a single dimension set name no
        // cell failure is reported.
        for (SnapshotCalculatorIndexedException exc : inCalculatorIndexedExceptions) {
            stash(structuredExceptions, exc);
        }

        for (Map.Entry<SnapshotCalculatorIndexedException, Set<SnapshotCalculatorIndexedException>> entry : structuredExceptions.entrySet()) {


            // True when the key's set name last appears at position 1 or later in the dimension
            // names, which selects the row count as the limit.
            boolean isFirstDimension =  inCalculatorSetting
                    .getCalculatorDimensionSetNames()
                    .lastIndexOf(entry.getKey().getModelNamedSet()) >= 1;

            // A group is reported only while it is small; larger groups are dropped. Values are
            // added, so each reported exception is the partner of a key.
            if (entry.getValue().size() <= getExceptionGenerationThreshold(isFirstDimension)) {
                result.addAll(entry.getValue());
            }
        }

        return result;
    }

    private void stash(Map<SnapshotCalculatorIndexedException, Set<SnapshotCalculatorIndexedException>> inMap, SnapshotCalculatorIndexedException inExc) {
        if (inExc.getRelatedException() != null) {

            // Keys equal as map keys share one set, which collects their partners.
            Set<SnapshotCalculatorIndexedException> result = inMap.get(inExc);

            if (result == null) {
                result = new HashSet<SnapshotCalculatorIndexedException>();
                inMap.put(inExc, result);
            }

            result.add(inExc.getRelatedException());
        }
    }

    @Override
    public boolean isDataNotNull() {

        // An empty outer array counts as not null; only a null matrix or a null row fails.
        if (_data == null) {
            return false;
        }

        for (int i = 0; i < _data.length; i++) {
            double[] innerArray = _data[i];
            if (innerArray == null) {
                return false;
            }
        }

        return true;
    }

    public static double getNaN() {
        return Double.NaN;
    }

    private int getExceptionGenerationThreshold(boolean inIsFirstDimension) {

        // A null or empty matrix gives threshold 1.
        if (!isDataNotNull() || _data.length == 0 || _data[0].length == 0) {
            return 1;
        }

        int limit = inIsFirstDimension ? _data.length : _data[0].length;

        // The threshold is the chosen dimension length capped at 6, minus 1, and at least 1. For
        // example, 10 rows give 5, 3 rows give 2, and 1 row gives 1.
        return Math.max(
                1,
                Math.min(limit, 6) - 1);
    }


    /**
     * Defines the fixed number above which an absolute data value is deemed to be
     * very large.
     *
     * @return defined double value
     */
    public static double getVeryLargeNumberThreshold() {
        // The very-large check fails when the absolute value is 15000 or more, so -15000 fails and
        // 14999.9 passes.
        return 15000;
    }

    /**
     * Null until a cell range, a parser or setDataAsDoubleMatrix supplies data.
     */
    private double[][] _data;
}
