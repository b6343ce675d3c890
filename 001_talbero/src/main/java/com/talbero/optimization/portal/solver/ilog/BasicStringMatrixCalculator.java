/*
 * Holds a two-dimensional string table for a named calculator and writes it to an ILOG data source
 * as a string matrix parameter. The table is filled whole from a spreadsheet cell range or through
 * the setter. Validation only checks that the table and each of its rows are present, and it
 * records the outcome in the inherited _valid flag.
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

public class BasicStringMatrixCalculator extends AbstractSnapshotCalculator implements IIlogInputCalculator, IIlogConfigurationCalculator
{
	public BasicStringMatrixCalculator(String inCalculatorName)
	{
		super(SnapshotCalculatorDataTypeEnum.STRING_MATRIX, inCalculatorName);
	}
	@Override
	public void acceptDataSource(@NotNull IIlogDataSourceWriter inDataSource)
	{
		inDataSource.addStringMatrixParameter(getCalculatorName(), getDataAsStringMatrix());
	}
	@Override
	public void acceptCellRangeFeeder(@NotNull CellRangeIterator inCellRangeIterator)
	{
		// Unlike the vector calculators, this keeps every row of the range.
		setDataAsStringMatrix(inCellRangeIterator.createStringMatrix());
	}
	@Override
	public void acceptElementParser(@NotNull IIlogElementParser inElementParser)
	{
		inElementParser.addCalculatorData(this);
	}
	@Nullable
	public String[][] getDataAsStringMatrix()
	{
		return _data;
	}
	public void setDataAsStringMatrix(String[][] inData)
	{
		_data = inData;
	}
	@Override
	public void validateData(AssertionCollector inCollector, ISnapshotCalculatorSetting inSetting)
	{
		// assertTrue collects failures into this local collector. doAssert then throws
		// AssertionCollectorException carrying the collected failures, which are copied into
		// inCollector.
		AssertionCollector internalCollector = new AssertionCollector();
		boolean isNotNull = isDataNotNull();
		internalCollector.assertTrue("VALIDATE_NON_NULL failed for " + getCalculatorName(), isNotNull);
		try
		{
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
		if (_data == null)
			return false;

		// Rows are checked but their cells are not, so {{"a", null}} passes while {{"a"}, null}
		// fails. An outer array with zero rows also passes.
		for (int i = 0; i < _data.length; i++)
		{
			String[]  innerArray = _data[i];
			if(innerArray == null)
				return false;
		}

		return true;
	}
	private String[][] _data;
}
