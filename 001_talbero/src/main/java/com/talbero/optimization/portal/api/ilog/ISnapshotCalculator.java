package com.talbero.optimization.portal.api.ilog;

import com.talbero.optimization.portal.solver.ilog.SnapshotCalculatorDataTypeEnum;
import com.talbero.optimization.portal.solver.util.AssertionCollector;

/**
 * A named piece of snapshot data.
 */
public interface ISnapshotCalculator {

    SnapshotCalculatorDataTypeEnum getCalculatorDataType();

    String getCalculatorName();

    /**
     * Adds the failures of the validations the setting asks for to the collector.
     */
    void validateData(AssertionCollector inCollector, ISnapshotCalculatorSetting inSetting);

    boolean isValid();

    boolean isDataNotNull();
}
