/*
 * Holds a string vector for a named calculator and writes it to an ILOG data source as a string
 * vector parameter. The vector comes from the first row of a spreadsheet cell range or is set
 * directly. acceptCellRangeFeeder goes through setDataFromMatrix. validateData sets the inherited
 * _valid flag from a single non-null check and, when that check fails, adds the collected failures
 * to the caller's collector.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IIlogConfigurationCalculator;
import com.talbero.optimization.portal.api.ilog.IIlogDataSourceWriter;
import com.talbero.optimization.portal.api.ilog.IIlogElementParser;
import com.talbero.optimization.portal.api.ilog.IIlogInputCalculator;
import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;
import com.talbero.optimization.portal.solver.util.AssertionCollector;
import com.talbero.optimization.portal.solver.util.AssertionCollectorException;
import com.talbero.util.excel.CellRangeIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BasicStringVectorCalculator extends AbstractSnapshotCalculator implements IIlogInputCalculator, IIlogConfigurationCalculator
{
	public BasicStringVectorCalculator(String inCalculatorName)
	{
		super(SnapshotCalculatorDataTypeEnum.STRING_VECTOR, inCalculatorName);
	}
	@Override
	public void acceptDataSource(@NotNull IIlogDataSourceWriter inDataSource)
	{
		inDataSource.addStringVectorParameter(getCalculatorName(), getDataAsStringVector());
	}
	@Override
	public void acceptCellRangeFeeder(@NotNull CellRangeIterator inCellRangeIterator)
	{
		setDataFromMatrix(inCellRangeIterator.createStringMatrix());
	}
	@Override
	public void acceptElementParser(@NotNull IIlogElementParser inElementParser)
	{
		inElementParser.addCalculatorData(this);
	}
	/**
	 * Only row 0 is kept, so {{"a","b"},{"c"}} becomes {"a","b"}. A null or zero-row matrix sets
	 * the data to null, which validation then rejects.
	 */
	public void setDataFromMatrix(String[][] inDataMatrix)
	{
		if (inDataMatrix == null || inDataMatrix.length == 0)
		{
			_data = null;
		}
		else
		{
			setDataAsStringVector(inDataMatrix[0]);
		}
	}
	@Nullable
	public String[] getDataAsStringVector()
	{
		return _data;
	}
	public void setDataAsStringVector(String[] inData)
	{
		_data = inData;
	}
	@Override
	public void validateData(AssertionCollector inCollector, ISnapshotCalculatorSetting inSetting)
	{
		AssertionCollector internalCollector = new AssertionCollector();
		boolean isNotNull = isDataNotNull();
		internalCollector.assertTrue("VALIDATE_NON_NULL failed for " + getCalculatorName(), isNotNull);
		try
		{
			// doAssert throws AssertionCollectorException when the non-null assertion failed, so
			// this line is skipped and _valid becomes false.
			internalCollector.doAssert();
			_valid = true;
		}
		catch(AssertionCollectorException e)
		{
			_valid = false;
			inCollector.addFailures(e.getFailures());
		}
	}
	@Override
	public boolean isDataNotNull()
	{
		// Null entries inside the array are not checked, so {"a", null} counts as present.
		if (_data == null)
			return false;
		return true;
	}
	private String[] _data;
}
