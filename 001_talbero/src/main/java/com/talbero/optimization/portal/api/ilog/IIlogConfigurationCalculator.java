package com.talbero.optimization.portal.api.ilog;

import com.talbero.util.excel.CellRangeIterator;

/**
 * A calculator filled from a spreadsheet cell range.
 */
public interface IIlogConfigurationCalculator extends ISnapshotCalculator {

    void acceptCellRangeFeeder(CellRangeIterator inCellRangeIterator);
}
