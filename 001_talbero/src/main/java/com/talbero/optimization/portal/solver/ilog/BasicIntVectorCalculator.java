/*
 * Holds one int vector for a named calculator and writes it to an ILOG data source as an int array
 * parameter. The vector is filled either from the first row of a spreadsheet cell range or through
 * the setter. acceptCellRangeFeeder goes through setDataFromMatrix, and acceptDataSource reads the
 * array back. validateData checks the array and sets the inherited _valid flag, so data must be
 * set before it is validated or written. The element parser receives the calculator itself rather
 * than the array.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IIlogConfigurationCalculator;
import com.talbero.optimization.portal.api.ilog.IIlogDataSourceWriter;
import com.talbero.optimization.portal.api.ilog.IIlogElementParser;
import com.talbero.optimization.portal.api.ilog.IIlogInputCalculator;
import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;
import com.talbero.optimization.portal.solver.util.AssertionCollector;
import com.talbero.optimization.portal.solver.util.EarlyFeedbackAssertionCollector;
import com.talbero.util.excel.CellRangeIterator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BasicIntVectorCalculator extends AbstractSnapshotCalculator implements IIlogInputCalculator, IIlogConfigurationCalculator
{
	public BasicIntVectorCalculator(String inCalculatorName)
	{
		super(SnapshotCalculatorDataTypeEnum.INT_VECTOR, inCalculatorName);
	}
	@Override
	public void acceptDataSource(@NotNull IIlogDataSourceWriter inDataSource)
	{
		inDataSource.addIntArrayParameter(getCalculatorName(), getDataAsIntVector());
	}
	@Override
	public void acceptCellRangeFeeder(@NotNull CellRangeIterator inCellRangeIterator)
	{
		setDataFromMatrix(inCellRangeIterator.createPrimitiveIntMatrix());
	}
	@Override
	public void acceptElementParser(@NotNull IIlogElementParser inElementParser)
	{
		inElementParser.addCalculatorData(this);
	}
	/**
	 * Keeps only row 0 of the matrix, so {{3,4},{5,6}} becomes {3,4}. A null matrix or one with
	 * zero rows sets the data to null.
	 */
	public void setDataFromMatrix(int[][] inDataMatrix)
	{
		if (inDataMatrix == null || inDataMatrix.length == 0)
		{
			_data = null;
		}
		else
		{
			setDataAsIntVector(inDataMatrix[0]);
		}
	}
	@Nullable
	public int[] getDataAsIntVector()
	{
		return _data;
	}
	public void setDataAsIntVector(int[] inData)
	{
		_data = inData;
	}
	@Override
	public void validateData(AssertionCollector inCollector, ISnapshotCalculatorSetting inSetting)
	{
		EarlyFeedbackAssertionCollector internalCollector = new EarlyFeedbackAssertionCollector();
		// Collects per-item failures so they can be added to inCollector after the loop, whether
		// or not validation as a whole succeeded.
		Set<Throwable> indexedExceptions = new HashSet<Throwable>();

		try
		{
			internalCollector.assertTrue("VALIDATE_NON_NULL failed for " + getCalculatorName(), isDataNotNull());
			if(inSetting.isToBeValidated()){
				// A setting that is not an AbstractCalculatorSetting throws ClassCastException
				// here. The outer catch records it as a failure and sets _valid to false.
				AbstractCalculatorSetting calculatorSetting = (AbstractCalculatorSetting) inSetting;
				for (int i = 0; i < _data.length; i++)
				{
					try
					{
						// Each flag value gates one check, named in its message: 1 non-negative, 2
						// positive, 4 binary (0 or 1) and 8 not equal to the getNaN sentinel. With
						// flag 2 set, a value of 0 at index 3 fails the positive check.
						if(calculatorSetting.isValidationSet(1)){
							inCollector.assertTrue("VALIDATE_NON_NEGATIVE failed for " + getCalculatorName() +
									" with data item index" + " [" + i + "] and value = " + _data[i], _data[i] >= 0);
						}
						if(calculatorSetting.isValidationSet(2)){
							inCollector.assertTrue("VALIDATE_POSITIVE failed for " + getCalculatorName() + " with " +
									"data item index" + " [" + i + "] and value = " + _data[i], _data[i] > 0);
						}
						if(calculatorSetting.isValidationSet(4)){
							inCollector.assertTrue("VALIDATE_BINARY failed for " + getCalculatorName() + " with " +
									"data item index" + " [" + i + "] and value = " + _data[i], _data[i] == 0 || _data[i] == 1);
						}
						if(calculatorSetting.isValidationSet(8)){
							inCollector.assertTrue("VALIDATE_NaN failed for " + getCalculatorName() + " with data " +
									"item index" + " [" + i + "] and value = " + _data[i], !(_data[i] == getNaN()));
						}
					}
					catch(Throwable e){
						// A Throwable from any check of item i is wrapped once for each dimension
						// set name of the setting, and the loop moves on to the next item. If the
						// setting has no set names, nothing is recorded for that item.
						List<String> setNames = inSetting.getCalculatorDimensionSetNames();
						for(int k = 0; k < setNames.size(); k++)
						{
							SnapshotCalculatorIndexedException exc = new SnapshotCalculatorIndexedException(i, setNames.get(k), inSetting.getCalculatorName(), e);
							indexedExceptions.add(exc);
						}
					}
				}
			}
			// Reached only if no Throwable escapes the loop. Per-item failures caught above do not
			// clear the flag.
			_valid = true;
		}
		catch (Throwable e)
		{
			_valid = false;
			inCollector.addFailures(Arrays.asList(e));
		}
		// Runs after both the success and the failure branch, so indexed failures are reported in
		// either outcome.
		inCollector.addFailures(indexedExceptions);
	}
	@Override
	public boolean isDataNotNull()
	{
		if (_data == null)
		{
			return false;
		}

		return true;
	}

	/**
	 * Integer.MIN_VALUE marks a missing value. Flag 8 rejects any item equal to it, such as
	 * -2147483648.
	 */
	public static int getNaN()
	{
		return Integer.MIN_VALUE;
	}
	private int[] _data;
}
