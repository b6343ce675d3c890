/*
 * Calculator setting that adds a solution data type to the name, calculator data type and
 * calculator type held by AbstractCalculatorSetting. The three constructors differ only in which
 * optional arguments they pass on to the matching superclass constructor: group order, and then
 * validations. The solution data type is fixed at construction and is only read afterwards.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;

import org.jetbrains.annotations.NotNull;

public class BasicSolutionCalculatorSetting extends AbstractCalculatorSetting
{

	//-------------------------------------
	// Properties
	//-------------------------------------

	public IlogSolutionDataTypeEnum getSolutionDataType()
	{
		// Set once in every constructor and never changed afterwards, since the field is final.
		return _solutionDataType;
	}

	//-------------------------------------
	// Data Members
	//-------------------------------------

	private final IlogSolutionDataTypeEnum _solutionDataType;


	//-------------------------------------
    // Construction
    //-------------------------------------

	public BasicSolutionCalculatorSetting(@NotNull String inCalculatorName, @NotNull IlogSolutionDataTypeEnum inSolutionDataType, @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum, @NotNull ISnapshotCalculatorSetting.SnapshotCalculatorType inType)
	{
		super(inCalculatorName, inCalculatorDataTypeEnum, inType);
		_solutionDataType = inSolutionDataType;
	}

	/**
	 * Same as the shorter constructor, plus a group order handed to the superclass unchanged.
	 */
	public BasicSolutionCalculatorSetting(@NotNull String inCalculatorName, @NotNull IlogSolutionDataTypeEnum inSolutionDataType, @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum, @NotNull ISnapshotCalculatorSetting.SnapshotCalculatorType inType, int inGroupOrder)
	{
		super(inCalculatorName, inCalculatorDataTypeEnum, inType, inGroupOrder);
		_solutionDataType = inSolutionDataType;
	}

	/**
	 * Adds an int of validations, which is also passed straight to the superclass; its meaning is
	 * defined there.
	 */
	public BasicSolutionCalculatorSetting(@NotNull String inCalculatorName, @NotNull IlogSolutionDataTypeEnum inSolutionDataType, @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataTypeEnum, @NotNull ISnapshotCalculatorSetting.SnapshotCalculatorType inType, int inGroupOrder, int inValidations)
	{
		super(inCalculatorName, inCalculatorDataTypeEnum, inType, inGroupOrder, inValidations);
		_solutionDataType = inSolutionDataType;
	}
}
