package com.talbero.optimization.portal.api.ilog;

import com.talbero.optimization.portal.solver.ilog.SnapshotCalculatorDataTypeEnum;

import java.util.List;

/**
 * What a snapshot calculator is: its name (the model element it feeds or reads), data type, kind,
 * the named sets of its dimensions, its group and whether its data is validated.
 */
public interface ISnapshotCalculatorSetting {

    enum SnapshotCalculatorType {
        INPUT,
        CONFIGURATION,
        SOLUTION
    }

    String getCalculatorName();

    SnapshotCalculatorDataTypeEnum getCalculatorDataType();

    SnapshotCalculatorType getCalculatorType();

    List<String> getCalculatorDimensionSetNames();

    int getGroupOrder();

    boolean isToBeValidated();
}
