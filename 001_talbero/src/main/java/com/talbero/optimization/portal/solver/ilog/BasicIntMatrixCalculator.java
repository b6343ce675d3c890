/*
 * Holds an int matrix and moves it between a spreadsheet cell range, the OPL data source writer
 * and a parsed solution element. validateData checks each cell against the flags 1, 2, 4 and 8,
 * which stand for non-negative, positive, binary and not Integer.MIN_VALUE. A failing cell
 * produces one indexed exception per named dimension, and the row and column exceptions are linked
 * to each other. filterUnique then groups the linked exceptions and keeps only small groups, so a
 * fault repeated along a whole row or column is not reported cell by cell.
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

public class BasicIntMatrixCalculator extends AbstractSnapshotCalculator implements IIlogInputCalculator, IIlogConfigurationCalculator {

    public BasicIntMatrixCalculator(String inCalculatorName) {
        super(SnapshotCalculatorDataTypeEnum.INT_MATRIX, inCalculatorName);
    }

    @Override
    public void acceptDataSource(@NotNull final IIlogDataSourceWriter inDataSource) {
        inDataSource.addIntMatrixParameter(getCalculatorName(), getDataAsIntMatrix());
    }

    @Override
    public void acceptCellRangeFeeder(@NotNull final CellRangeIterator inCellRangeIterator) {
        setDataAsIntMatrix(inCellRangeIterator.createPrimitiveIntMatrix());
    }

    @Override
    public void acceptElementParser(@NotNull final IIlogElementParser inElementParser) {
        inElementParser.addCalculatorData(this);
    }

    @Nullable
    public int[][] getDataAsIntMatrix() {
        return _data;
    }

    public void setDataAsIntMatrix(int[][] inData) {
        _data = inData;
    }

    @Override
    public void validateData(final AssertionCollector inCollector, final ISnapshotCalculatorSetting inSetting) {
        // The local collector takes the per-cell assertions, so a failure in one cell is caught by
        // the inner catch and the loop moves on to the next cell.
        AssertionCollector internalCollector = new EarlyFeedbackAssertionCollector();
        final List<SnapshotCalculatorIndexedException> indexedExceptions = new ArrayList<SnapshotCalculatorIndexedException>();
        try {
            internalCollector.assertTrue("VALIDATE_NON_NULL failed for " + getCalculatorName(), isDataNotNull());
            if (inSetting.isToBeValidated()) {
                AbstractCalculatorSetting calculatorSetting = (AbstractCalculatorSetting)inSetting;
                // Rows may differ in length, because each row is walked by its own length.
                for (int i = 0; i < _data.length; i++) {
                    int[] innerArray = _data[i];
                    for (int j = 0; j < innerArray.length; j++) {
                        try {
                            if (calculatorSetting.isValidationSet(1)) {
                                internalCollector.assertTrue("VALIDATE_NON_NEGATIVE failed for " + getCalculatorName() + " with data item index [" + i + "][" + j + "] and value = " + _data[i][j], _data[i][j] >= 0);
                            }
                            if (calculatorSetting.isValidationSet(2)) {
                                internalCollector.assertTrue("VALIDATE_POSITIVE failed for " + getCalculatorName() + " with data item index [" + i + "][" + j + "] and value = " + _data[i][j], _data[i][j] > 0);
                            }
                            if (calculatorSetting.isValidationSet(4)) {
                                internalCollector.assertTrue("VALIDATE_BINARY failed for " + getCalculatorName() + " with data item index [" + i + "][" + j + "] and value = " + _data[i][j], _data[i][j] == 0 || _data[i][j] == 1);
                            }
                            if (calculatorSetting.isValidationSet(8)) {
                                internalCollector.assertTrue("VALIDATE_NaN failed for " + getCalculatorName() + " with data item index [" + i + "][" + j + "] and value = " + _data[i][j], _data[i][j] != getNaN());
                            }
                        } catch (Throwable e) {
                            final List<String> setNames = inSetting.getCalculatorDimensionSetNames();
                            SnapshotCalculatorIndexedException first = null;
                            SnapshotCalculatorIndexedException second = null;

                            // When k is 0 the exception gets the row index i, and for every later
                            // k it gets the column index j. With two dimension names the pair is
                            // linked both ways; with one name only the row exception is made and
                            // it has no partner.
                            for (int k = 0 ; k < setNames.size() ; ++k) {
                                int index = k == 0 ? i : j;
                                SnapshotCalculatorIndexedException exc = new SnapshotCalculatorIndexedException(index, setNames.get(k), inSetting.getCalculatorName(), e);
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
            // _valid becomes true even when per-cell checks failed, because those failures go into
            // indexedExceptions rather than the outer catch.
            _valid = true;
        } catch (Throwable e) {
            _valid = false;
            inCollector.addFailures(Arrays.asList(e));
        }

        // Indexed failures are filtered and added whether or not the outer block reached _valid =
        // true.
        inCollector.addFailures(filterUnique(indexedExceptions, inSetting));
    }

    private Collection<? extends Throwable> filterUnique(
            final List<SnapshotCalculatorIndexedException> inCalculatorIndexedExceptions,
            @NotNull final ISnapshotCalculatorSetting inCalculatorSetting) {
        if (inCalculatorIndexedExceptions.isEmpty()) {
            return Collections.emptyList();
        }
        Collection<SnapshotCalculatorIndexedException> result = new HashSet<SnapshotCalculatorIndexedException>();
        Map<SnapshotCalculatorIndexedException, Set<SnapshotCalculatorIndexedException>>
                structuredExceptions = new HashMap<SnapshotCalculatorIndexedException, Set<SnapshotCalculatorIndexedException>>();

        for (SnapshotCalculatorIndexedException exc : inCalculatorIndexedExceptions) {
            stash(structuredExceptions, exc);
        }
        for (Map.Entry<SnapshotCalculatorIndexedException, Set<SnapshotCalculatorIndexedException>> entry : structuredExceptions.entrySet()) {
            // The flag is true when the key's set name appears at position 1 or later in the
            // dimension names. That choice selects the row count rather than the row length as the
            // threshold limit.
            boolean isFirstDimension = inCalculatorSetting.getCalculatorDimensionSetNames().lastIndexOf(entry.getKey().getModelNamedSet()) >= 1;
            // Groups larger than the threshold are dropped entirely, and only the partner
            // exceptions of the kept groups are reported.
            if (entry.getValue().size() <= getExceptionGenerationThreshold(isFirstDimension)) {
                result.addAll(entry.getValue());
            }
        }
        return result;
    }

    private void stash(final Map<SnapshotCalculatorIndexedException, Set<SnapshotCalculatorIndexedException>> inMap,
                       final SnapshotCalculatorIndexedException inExc) {
        // Only linked exceptions are grouped, so an exception without a partner never reaches the
        // filtered result.
        if (inExc.getRelatedException() != null) {
            // Grouping relies on SnapshotCalculatorIndexedException's equals and hashCode, so keys
            // that compare equal share one set of partners.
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
        if (_data == null) {
            return false;
        }
        for (int i = 0; i < _data.length; i++) {
            int[] innerArray = _data[i];
            if (innerArray == null) {
                return false;
            }
        }
        return true;
    }

    private int getExceptionGenerationThreshold(final boolean inIsFirstDimension) {
        // Null or empty data gives the smallest threshold of 1.
        if (!isDataNotNull() || _data.length == 0 || _data[0].length==0) {
            return 1;
        }
        final int limit = inIsFirstDimension ? _data.length : _data[0].length;
        // The limit is capped at 4, one is subtracted, and the result is at least 1. A limit of 10
        // gives 3, a limit of 2 gives 1, and a limit of 1 also gives 1.
        return Math.max(1, Math.min(limit, 4) - 1);
    }

    public static int getNaN() {
        // Integer.MIN_VALUE serves as the missing-value marker that validation flag 8 rejects.
        return Integer.MIN_VALUE;
    }


    private int[][] _data;
}
