/*
 * A calculator setting that adds a named Excel range to the fields kept by
 * AbstractCalculatorSetting. Three constructors chain into the full one, filling group order and
 * validations with 0 when they are left out. The range name is stored once and only read
 * afterwards.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;

import org.jetbrains.annotations.NotNull;

public class ExcelCalculatorSetting extends AbstractCalculatorSetting {

    public ExcelCalculatorSetting(@NotNull String inCalculatorName,
                                  @NotNull String inExcelRangeName,
                                  @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum,
                                  @NotNull ISnapshotCalculatorSetting.SnapshotCalculatorType inType) {
        // Defaults both group order and validations to 0.
        this(inCalculatorName,
                inExcelRangeName,
                inCalculatorDataTypeEnum,
                inType,
                0,
                0);
    }

    public ExcelCalculatorSetting(@NotNull String inCalculatorName,
                                  @NotNull String inExcelRangeName,
                                  @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum,
                                  @NotNull ISnapshotCalculatorSetting.SnapshotCalculatorType inType,
                                  int inGroupOrder) {
        // Keeps the given group order and defaults validations to 0.
        this(inCalculatorName,
                inExcelRangeName,
                inCalculatorDataTypeEnum,
                inType,
                inGroupOrder,
                0);
    }

    public ExcelCalculatorSetting(@NotNull String inCalculatorName,
                                  @NotNull String inExcelRangeName,
                                  @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum,
                                  @NotNull ISnapshotCalculatorSetting.SnapshotCalculatorType inType,
                                  int inGroupOrder,
                                  int inValidations) {

        // Name, data type, calculator type, group order and validations go to the superclass; only
        // the range name is held here.
        super(inCalculatorName, inCalculatorDataTypeEnum, inType, inGroupOrder, inValidations);
        _excelRangeName = inExcelRangeName;
    }

    public String getExcelRangeName() {
        return _excelRangeName;
    }

    private final String _excelRangeName;
}
