/*
 * Builds calculator settings of type CONFIGURATION. Each shorter constructor chains down to the
 * four-argument one, filling gaps with defaults: data type STRING_VECTOR, group order 0 and
 * validations 0.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;

import org.jetbrains.annotations.NotNull;

public class BasicConfigurationCalculatorSetting extends AbstractCalculatorSetting {

    public BasicConfigurationCalculatorSetting(@NotNull String inCalculatorName, int inGroupOrder) {
        // With only a name and group order, the data type becomes STRING_VECTOR and validations 0.
        this(inCalculatorName, SnapshotCalculatorDataTypeEnum.STRING_VECTOR, inGroupOrder);
    }

    public BasicConfigurationCalculatorSetting(
        @NotNull String inCalculatorName,
        @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum) {

        // With a name and data type, the group order and validations both become 0.
        this(inCalculatorName, inCalculatorDataTypeEnum, 0);
    }

    public BasicConfigurationCalculatorSetting(
        @NotNull String inCalculatorName,
        @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum,
        int inGroupOrder) {

        this(inCalculatorName, inCalculatorDataTypeEnum, inGroupOrder, 0);
    }

    public BasicConfigurationCalculatorSetting(
        @NotNull String                           inCalculatorName,
        @NotNull SnapshotCalculatorDataTypeEnum   inCalculatorDataTypeEnum,
        int                                       inGroupOrder,
        int                                       inValidations) {

        // inValidations is kept by AbstractCalculatorSetting; BasicDoubleMatrixCalculator queries
        // it with isValidationSet using the values 1, 2, 4, 8 and 16.
        super(
            inCalculatorName,
            inCalculatorDataTypeEnum,
            ISnapshotCalculatorSetting.SnapshotCalculatorType.CONFIGURATION,
            inGroupOrder,
            inValidations);
    }
}
