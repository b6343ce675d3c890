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
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the ability to write a scalar double value to an appropriate element parser and/or data source.
 *
 * In the following excel region, the containing library would look something like:
 *
 * <pre>
 *   +---------------------+
 *   | Region 1 (1 x 1)    |
 *   | +-----------------+ |
 *   | | fooCellRange    | |
 *   | | 1.258E1         | |
 *   | +-----------------+ |
 *   +---------------------+
 * </pre>
 *
 */
public class BasicDoubleScalarCalculator extends AbstractSnapshotCalculator implements IIlogInputCalculator,IIlogConfigurationCalculator {

	/**
	 * The scalar data value.
	 */
	private double[] _data;

	/**
	 * Creates a basic double scalar calculator based upon the specified name.
	 *
	 * @param inCalculatorName the calculator name (should be unique in the snapshot);
	 * (should not be <code>null</code>)
	 */
	public BasicDoubleScalarCalculator(String inCalculatorName) {
		// The data type set here is DOUBLE_SCALAR, which is the counterpart of the DOUBLE_VECTOR
		// type used by the vector calculator.
		super(SnapshotCalculatorDataTypeEnum.DOUBLE_SCALAR, inCalculatorName);
	}//end construction

	/**
	 * Adds this data to the specified data source.
	 *
	 * @param inDataSource the data source to use (should not null);
	 * implementation of IIlogDataSourceWriter
	 */
	@Override
	public void acceptDataSource(@NotNull IIlogDataSourceWriter inDataSource) {
		// getDataAsDoubleScalar throws when no value is set, so an empty scalar fails here, before
		// the data source's own catch-and-log ever sees it.
		inDataSource.addNumberParameter(getCalculatorName(), getDataAsDoubleScalar());
	}//end acceptDataSource

	/**
	 * Initializes this calculator using the specified cell range iterator.
	 *
	 * @param inCellRangeIterator the cell range iterator to use;
	 * should not be <code>null</code>
	 */
	@Override
	public void acceptCellRangeFeeder(@NotNull CellRangeIterator inCellRangeIterator) {
		// Only cell [0][0] of the range is used; see setDataFromMatrix.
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
	 * Sets the scalar data value from the specified data matrix.
	 *
	 * @param inDataMatrix the data matrix to use;
	 * may be <code>null</code> or empty
	 */
	public void setDataFromMatrix(double[][] inDataMatrix) {
		// Keeps only element [0][0]; e.g. {{12.58, 3.0}, {4.0}} stores 12.58. A null matrix, no
		// rows, or an empty first row clears the value, so later reads throw.
		if (inDataMatrix != null 
				&& inDataMatrix.length != 0
				&& inDataMatrix[0].length != 0)
			setDataAsDoubleScalar(inDataMatrix[0][0]);
		else {//inDataMatrix is null or empty or second length is empty
			_data = null;
		}
	}//end setDataFromMatrix

	/**
	 * Retrieves the scalar data value for this calculator.
	 *
	 * @return the scalar data value for this calculator
	 * @throws NullPointerException on invalid snapshot data
	 */
	public double getDataAsDoubleScalar() throws NullPointerException {

		// A null array means no value has been set, and the getter throws rather than return a
		// default such as 0.0.
		if (_data == null) {
			throw new NullPointerException("Scalar data is null for the calculator [" + getCalculatorName() + "]");
		}//end if _data is null

		return _data[0];
	}//end getDataAsDoubleScalar

	/**
	 * Sets the scalar data value for this calculator.
	 *
	 * @param inData the data value to use
	 */
	public void setDataAsDoubleScalar(double inData) {
		// The one-element array is created on the first set and reused afterwards, so the value
		// always sits at index 0.
		if (_data == null) {
			_data = new double[] {inData};
		}
		else {
			_data[0] = inData;
		}
	}//end setDataAsDoubleScalar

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
		try {
			// The non-null check uses its own collector, so anything it throws reaches the outer
			// catch, which marks this calculator invalid.
			internalCollector.assertTrue("VALIDATE_NON_NULL failed for " + getCalculatorName(),
				isDataNotNull());

			// Range checks run only when the setting asks for them. A setting that is not an
			// AbstractCalculatorSetting fails the cast, and the outer catch marks the calculator
			// invalid.
			if (inSetting.isToBeValidated()) {

				AbstractCalculatorSetting calculatorSetting = (AbstractCalculatorSetting)inSetting;

				try {
					// Each flag is tested on its own, so several checks can apply at once; a throw
					// from one check skips the later ones.
					if (calculatorSetting.isValidationSet(1)) {
						inCollector.assertTrue("VALIDATE_NON_NEGATIVE failed for " + getCalculatorName() +
								" with data value = " + _data[0],
							_data[0] >= 0.0);
					}

					if (calculatorSetting.isValidationSet(2)) {
						inCollector.assertTrue("VALIDATE_POSITIVE failed for " + getCalculatorName() +
								" with data value = " + _data[0],
							_data[0] > 0.0);
					}

					if (calculatorSetting.isValidationSet(4)) {
						inCollector.assertTrue("VALIDATE_BINARY failed for " + getCalculatorName() +
								" with data value = " + _data[0],
							_data[0] == 0.0 || _data[0] == 1.0);
					}

					// NaN compares false with everything, so a NaN value also fails the
					// non-negative, positive and binary checks, not just this one.
					if (calculatorSetting.isValidationSet(8)) {
						inCollector.assertTrue("VALIDATE_NaN failed for " + getCalculatorName() +
								" with data value = " + _data[0],
							!Double.isNaN(_data[0]));
					}
				}//end try
				catch (Throwable validateException) {
					// Failures caught here are reported but, unlike the outer catch, do not mark
					// the calculator invalid. A null _data never gets here: the non-null check
					// throws first.
					List<Throwable> exceptionsList = Arrays.asList(new Throwable[] {validateException});
					inCollector.addFailures(exceptionsList);
				}//end catch
			}//end if validation should occur 
			_valid = true;
		}//end try
		catch (Throwable nullException) {
			_valid = false;
			List<Throwable> exceptionsList = Arrays.asList(new Throwable[] {nullException});
			inCollector.addFailures(exceptionsList);
		}//end catch null exception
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
}//end BasicDoubleScalarCalculator.java
