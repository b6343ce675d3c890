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

/**
 * Provides the ability to write a vector double value to an appropriate element parser and/or data source.
 *
 * In the following excel region, the containing library would look something like:
 *
 * <pre>
 *   +-----------------------------------+
 *   | Region 1 (N x 1)                  |
 *   | +-----------------------------+   |
 *   | | fooCellRange1               |   |
 *   | | 1.258E1                     |   |
 *   | | 2.223E1                     |   |
 *   | |  ...                        |   |
 *   | | (N doubles, one per row)    |   |
 *   | | 3.331E1                     |   |
 *   | +-----------------------------+   |
 *   +-----------------------------------+
 * </pre>
 *
 */
public class BasicDoubleVectorCalculator extends AbstractSnapshotCalculator implements IIlogInputCalculator,IIlogConfigurationCalculator {

	/**
	 * The vector data values.
	 */
	private double[] _data;

	/**
	 * Creates a basic double vector calculator based upon the specified name.
	 *
	 * @param inCalculatorName the calculator name (should be unique in the snapshot);
	 * (should not be <code>null</code>)
	 */
	public BasicDoubleVectorCalculator(String inCalculatorName) {
		super(SnapshotCalculatorDataTypeEnum.DOUBLE_VECTOR, inCalculatorName);
	}//end construction

	/**
	 * Adds this data to the specified data source.
	 *
	 * @param inDataSource the data source to use (should not null);
	 * implementation of IIlogDataSourceWriter
	 */
	@Override
	public void acceptDataSource(@NotNull IIlogDataSourceWriter inDataSource) {
		// _data may be null. The data source then rejects it as malformed and logs the error
		// instead of throwing, and nothing is written under this name.
		inDataSource.addNumberArrayParameter(getCalculatorName(), getDataAsDoubleVector());
	}//end acceptDataSource

	/**
	 * Initializes this calculator using the specified cell range iterator.
	 *
	 * @param inCellRangeIterator the cell range iterator to use;
	 * should not be <code>null</code>
	 */
	@Override
	public void acceptCellRangeFeeder(@NotNull CellRangeIterator inCellRangeIterator) {
		setDataFromMatrix(inCellRangeIterator.createPrimitiveDoubleMatrix());
	}//end acceptCellRangeFeeder

	/**
	 * Adds this data to the specified custom file reader
	 *
	 * @param inElementParser the data to use (should not null);
	 */
	@Override
	public void acceptElementParser(@NotNull IIlogElementParser inElementParser) {
		inElementParser.addCalculatorData(this);
	}//end acceptElementParser

	/**
	 * Sets the vector data values from the specified data matrix.
	 *
	 * @param inDataMatrix the data matrix to use;
	 * may be <code>null</code> or empty
	 */
	public void setDataFromMatrix(double[][] inDataMatrix) {
		// Only the first row becomes the vector; e.g. {{1.0, 2.0}, {3.0}} gives [1.0, 2.0] and
		// drops 3.0. A zero-length first row gives an empty, non-null vector.
		if (inDataMatrix != null 
				&& inDataMatrix.length != 0)
			setDataAsDoubleVector(inDataMatrix[0]);
		else {//inDataMatrix is null or empty
			_data = null;
		}
	}//end setDataFromMatrix

	/**
	 * Retrieves the vector data value for this calculator.
	 *
	 * @return the vector data value for this calculator; may be <code>null</code>
	 */
	@Nullable
	public double[] getDataAsDoubleVector() {
		// Returns the stored array itself, so writes by the caller change this calculator's data.
		return _data;
	}//end getDataAsDoubleVector

	/**
	 * Sets the vector data values for this calculator.
	 *
	 * @param inData the data values to use; may be <code>null</code>
	 */
	public void setDataAsDoubleVector(double[] inData) {
		// Stores the reference without copying, so later changes to inData show through here.
		_data = inData;
	}//end setDataAsDoubleVector

	/**
	 * Validates the basic data stored in this object (e.g. null, type correctness);
	 * the specified validation object will be appropriate for this type of data instance.
	 *
	 * @param inCollector the assertion collector to use (should not be <code>null</code>)
	 * @param inSetting the calculator setting to use which validates to apply (should not be <code>null</code>);
	 * implementation of ISnapshotCalculatorSetting
	 */
	@Override
	public void validateData(AssertionCollector inCollector, ISnapshotCalculatorSetting inSetting) {
		EarlyFeedbackAssertionCollector internalCollector = new EarlyFeedbackAssertionCollector();
		// Per-item failures are gathered here and reported once at the end, even when the outer
		// catch also runs.
		Set<Throwable> indexedExceptions = new HashSet<Throwable>();

		try {
			internalCollector.assertTrue("VALIDATE_NON_NULL failed for " + getCalculatorName(),
				isDataNotNull());

			if (inSetting.isToBeValidated()) {
				// A setting that is not an AbstractCalculatorSetting fails this cast, and the
				// outer catch marks the calculator invalid.
				AbstractCalculatorSetting calculatorSetting = (AbstractCalculatorSetting)inSetting;

				// A null _data throws here, outside the per-item try. It therefore marks the
				// calculator invalid instead of producing indexed failures.
				for (int itemIndex = 0; itemIndex < _data.length; itemIndex++) {
					try {
						// Each flag is tested on its own; a throw skips the remaining checks for
						// this item only, and the loop goes on to the next index.
						if (calculatorSetting.isValidationSet(1)) {
							inCollector.assertTrue("VALIDATE_NON_NEGATIVE failed for " + getCalculatorName() +
								" with data item index [" + itemIndex + "] and value = " + _data[itemIndex],
								_data[itemIndex] >= 0.0);
						}

						if (calculatorSetting.isValidationSet(2)) {
							inCollector.assertTrue("VALIDATE_POSITIVE failed for " + getCalculatorName() +
								" with data item index [" + itemIndex + "] and value = " + _data[itemIndex],
								_data[itemIndex] > 0.0);
						}

						if (calculatorSetting.isValidationSet(4)) {
							inCollector.assertTrue("VALIDATE_BINARY failed for " + getCalculatorName() +
								" with data item index [" + itemIndex + "] and value = " + _data[itemIndex],
								_data[itemIndex] == 0.0 || _data[itemIndex] == 1.0);
						}

						if (calculatorSetting.isValidationSet(8)) {
							inCollector.assertTrue("VALIDATE_NaN failed for " + getCalculatorName() +
								" with data item index [" + itemIndex + "] and value = " + _data[itemIndex],
								!Double.isNaN(_data[itemIndex]));
						}
					}//end try
					catch (Throwable indexedException) {
						// One indexed failure is made per dimension set name: 3 failing items with
						// 2 set names give 6 entries. With no set names, an item's failure is not
						// reported.
						List<String> setNames = inSetting.getCalculatorDimensionSetNames();
						for (int setNamesIndex = 0; setNamesIndex < setNames.size(); setNamesIndex++) {
							SnapshotCalculatorIndexedException exc = new SnapshotCalculatorIndexedException(
								itemIndex, setNames.get(setNamesIndex), inSetting.getCalculatorName(), indexedException);
							indexedExceptions.add(exc);
						}//end for loop
					}//end catch
				}//end for loop
			}//end if validation should occur 
			_valid = true;
		}//end try
		catch (Throwable nullException) {
			_valid = false;
			List<Throwable> exceptionsList = Arrays.asList(new Throwable[] {nullException});
			inCollector.addFailures(exceptionsList);		
		}//end catch null exception

		// Runs after both catches, so indexed failures are added even when the outer catch has
		// already reported one.
		inCollector.addFailures(indexedExceptions);
	}//end validateData

	/**
	 * Determines whether or not the internal data is not null.
	 *
	 * @return <code>true</code> if the data is not null; <code>false</code> otherwise
	 */
	@Override
	public boolean isDataNotNull() {
		if (_data == null) {
			return false;
		}//end if
		return true;
	}//end isDataNotNull

	/**
	 * Retrieves a NaN double value;
	 * this value is useful for proper simulation data value dimensionality.
	 *
	 * @return the NaN double value
	 */
	public static double getNaN() {
		return Double.NaN;
	}//end getNaN
}//end BasicDoubleVectorCalculator.java
