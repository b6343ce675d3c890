/*
 * Holds the fixed description of a snapshot calculator: name, data type, calculator type, group
 * order, a validation bit mask, and a list of dimension set names that subclasses fill. The
 * shorter constructors chain to the full one with group order and validations defaulted to 0, so
 * settings built through them are not validated. Identity rests on the name alone: equals accepts
 * any ISnapshotCalculatorSetting with the same name and hashCode uses the name's hash, so settings
 * of different classes sharing a name count as equal in sets and maps.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * see {@link ISnapshotCalculatorSetting}
 */
public abstract class AbstractCalculatorSetting implements ISnapshotCalculatorSetting {

   
    private final String _calculatorName;
    private final SnapshotCalculatorDataTypeEnum _calculatorDataType;
    private final SnapshotCalculatorType _calculatorType;


    protected AbstractCalculatorSetting(@NotNull String inCalculatorName,
                                        @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum,
                                        @NotNull SnapshotCalculatorType inType) {
        this(inCalculatorName, inCalculatorDataTypeEnum, inType, 0, 0);
    }
   
    protected AbstractCalculatorSetting(@NotNull String inCalculatorName,
                                        @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum,
                                        @NotNull SnapshotCalculatorType inType,
                                        int inGroupOrder) {
        this(inCalculatorName, inCalculatorDataTypeEnum, inType, inGroupOrder, 0);
    }

    protected AbstractCalculatorSetting(@NotNull String inCalculatorName,
                                        @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum,
                                        @NotNull SnapshotCalculatorType inType,
                                        int inGroupOrder,
                                        int inValidations) {
        _calculatorName = inCalculatorName;
        _calculatorDataType = inCalculatorDataTypeEnum;
        _calculatorType = inType;
        _groupOrder = inGroupOrder;
        _validations = inValidations;
    }


    @Override
    public String getCalculatorName() {
        return _calculatorName;
    }

    @Override
    public SnapshotCalculatorDataTypeEnum getCalculatorDataType() {
        return _calculatorDataType;
    }

    @Override
    public SnapshotCalculatorType getCalculatorType() {
        return _calculatorType;
    }

    @Override
    public List<String> getCalculatorDimensionSetNames() {
        // Read-only view over the live list, so names a subclass adds later still show through,
        // while callers get UnsupportedOperationException if they try to change it.
        return Collections.unmodifiableList(_dimensionNames );
    }

    @Override
    public int getGroupOrder() {
        return _groupOrder;
    }

    @Override
    public boolean isToBeValidated() {
        // True only for a positive mask: 0, the default from the shorter constructors, gives
        // false, and so would a mask with the sign bit set.
        return _validations > 0;
    }

    // validations are a bit mask
    public boolean isValidationSet(int inValidation) {
        // True when any bit of the argument is in the mask, e.g. mask 5 (binary 101) with 4 gives
        // 4 > 0, true, but with 2 gives 0, false.
        return ( inValidation & _validations) > 0;
    }

    @Override
    public boolean equals( Object inObj ) {
        if( inObj instanceof ISnapshotCalculatorSetting) {
            return _calculatorName.equals(((ISnapshotCalculatorSetting)inObj).getCalculatorName());
        }
        return false;
    }

    @Override
    public String toString() {
        return "Calculator Setting [" + _calculatorName + ":" + _calculatorDataType + "]";
    }

    @Override
    public int hashCode() {
        return _calculatorName.hashCode();
    }



    /**
     * Filled by subclasses; callers see it only through the unmodifiable view from
     * getCalculatorDimensionSetNames.
     */
    protected final  List <String> _dimensionNames = new ArrayList<String>();
    private final int _groupOrder;
    private final int _validations;
}
