/*
 * Describes an input calculator setting by its name, data type, group order, validation flags and
 * dimension set names. Each setting is passed to the base class with type INPUT. The shorter
 * constructors chain to the full one and default the group order and validations to 0 and the
 * dimension names to an empty list.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BasicInputCalculatorSetting extends AbstractCalculatorSetting {

    public BasicInputCalculatorSetting(@NotNull String inCalculatorName, @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum) {
        this(inCalculatorName, inCalculatorDataTypeEnum, 0);
    }

    public BasicInputCalculatorSetting(@NotNull String inCalculatorName, @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum, int inGroupOrder) {
        this(inCalculatorName, inCalculatorDataTypeEnum, inGroupOrder, 0);
    }

    public BasicInputCalculatorSetting(@NotNull String inCalculatorName, @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum, int inGroupOrder, int inValidations) {
        this(inCalculatorName, inCalculatorDataTypeEnum, new ArrayList<String>(), inGroupOrder, inValidations);
    }

    public BasicInputCalculatorSetting(@NotNull String inCalculatorName, @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum, @NotNull List<String> inDimensionNames, int inGroupOrder, int inValidations) {
        super(inCalculatorName, inCalculatorDataTypeEnum, ISnapshotCalculatorSetting.SnapshotCalculatorType.INPUT, inGroupOrder, inValidations);
        // Copies the caller's names into the inherited list, so later changes to the caller's list
        // do not reach this setting.
        _dimensionNames.addAll(inDimensionNames);
    }
}
