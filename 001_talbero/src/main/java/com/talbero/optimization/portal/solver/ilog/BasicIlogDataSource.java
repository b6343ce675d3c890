package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IIlogDataSourceWriter;
import com.talbero.optimization.portal.api.ilog.IIlogInputCalculator;
import com.talbero.optimization.portal.api.ilog.IIlogSnapshot;

import ilog.opl.IloCustomOplDataSource;
import ilog.opl.IloOplDataHandler;
import ilog.opl.IloOplFactory;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Extension of the ILOG custom data source that passes the data using custom logic.
 *
 */
public class BasicIlogDataSource extends IloCustomOplDataSource implements IIlogDataSourceWriter {

	/**
	 * The snapshot instance to pass to the input calculators.
	 */
	private IIlogSnapshot _snapshot;

	/**
	 * Custom implementation of an ILOG data source; 
	 * used to push data to the ILOG library directly.
	 *
	 * @param inOplFactory the snapshot's ilog factory (should not be <code>null</code>)
	 * @param inSnapshot the snapshot for which input data should be calculated
	 */
	public BasicIlogDataSource(IloOplFactory inOplFactory, IIlogSnapshot inSnapshot) {
		super(inOplFactory);

		_snapshot = inSnapshot;
	}//end construction

	/**
	 * Custom calculations needed for the ILOG lib go here.
	 */
	public void customRead() {
		// Errors raised inside the add* methods are logged there, so one bad calculator does not
		// stop the loop. Errors a calculator throws before calling them propagate out of
		// customRead. This must run only once per instance, because the snapshot is cleared after
		// the loop.
		for (IIlogInputCalculator calculator : _snapshot.getInputCalculators()) {
			calculator.acceptDataSource(this);
		}//end for each input calculator

		//Snapshot only needed for one-time bind
		_snapshot = null;
	}//end customRead

	/**
	 * Method specifically used to pass an integer type to the data handler
	 *
	 * @param inName the calculator name
	 * @param inParameterValues the single integer parameter value for the calculator
	 */
	@Override
	public void addIntParameter (@NotNull String inName, int inParameterValues) {
		try {
			// inParameterValues is boxed for this call and can never be null, so only a null name
			// fails the check.
			validateForMalformedData(inName,inParameterValues);

			IloOplDataHandler handler = getDataHandler ();

			// Every value is framed by startElement and endElement under the calculator name; each
			// start call must be matched by its end call.
			handler.startElement(inName);
				handler.addIntItem(inParameterValues);
			handler.endElement();

		} //end try
		catch (Exception exception) {
			// Exceptions are only logged, so the caller is not told that this element was skipped.
			LOGGER.error("Issue binding data for calculator[name=" + inName + "]  because [" + exception + "]");
		}//end catch
	}//end addIntParameter

	/**
	 * Method specifically used to pass an integer array type to the data handler
	 *
	 * @param inName the calculator name
	 * @param inParameterValues the integer array parameter values for the calculator
	 */
	@Override
	public void addIntArrayParameter (@NotNull String inName, int[] inParameterValues) {
		try {
			validateForMalformedData(inName,inParameterValues);

			IloOplDataHandler handler = getDataHandler ();

			handler.startElement(inName);
				handler.startArray();
				for (int i=0; i < inParameterValues.length; i++) {
					handler.addIntItem(inParameterValues[i]);
				}//end for i
				handler.endArray();
				handler.endElement();

		} //end try
		catch (Exception exception) {
			LOGGER.error("Issue binding data for calculator[name=" + inName + "]  because [" + exception + "]");
		}//end catch
	}//end addIntArrayParameter

	/**
	 * Method specifically used to pass an integer matrix type to the data handler
	 *
	 * @param inName the calculator name
	 * @param inParameterValues the integer matrix parameter values for the calculator
	 */
	@Override
	public void addIntMatrixParameter(@NotNull String inName, int[][] inParameterValues) {
		try {
			validateForMalformedData(inName,inParameterValues);

			IloOplDataHandler handler = getDataHandler ();

			handler.startElement(inName);
				handler.startArray();
				// Each row is written with its own length, so a jagged matrix passes through as
				// is; e.g. {{1,2},{3}} becomes [[1,2],[3]].
				for (int i=0; i < inParameterValues.length; i++) {
					handler.startArray();
					for (int j=0; j < inParameterValues[i].length; j++) {
						handler.addIntItem(inParameterValues[i][j]);
						}//end for j
						handler.endArray();
					}//end for i
					handler.endArray();
				handler.endElement();

		} //end try
		catch (Exception exception) {
			LOGGER.error("Issue binding data for calculator[name=" + inName + "]  because [" + exception + "]");
		}//end catch
	}//end addIntMatrixParameter

	/**
	 * Method specifically used to pass an integer 3 dimensional matrix type to the data handler
	 *
	 * @param inName the calculator name
	 * @param inParameterValues the 3d integer matrix parameter values for the calculator
	 */
	@Override
	public void addIntMatrix3dParameter (@NotNull String inName, int[][][] inParameterValues) {
		try {
			validateForMalformedData(inName,inParameterValues);

			IloOplDataHandler handler = getDataHandler ();

			handler.startElement(inName);
			handler.startArray();
				// Three nested arrays are written, outermost first: int[2][3][4] becomes 2 arrays
				// of 3 arrays of 4 ints.
				for (int[][] twoDMatrix : inParameterValues) {
					handler.startArray();
					for (int[] oneDVector : twoDMatrix) {             
						handler.startArray();
						for (int scalar: oneDVector) {              
							handler.addIntItem(scalar);
						}//end for each
						handler.endArray();
					}//end for each
					handler.endArray();
				}//end for each
				handler.endArray();
				handler.endElement();

		} //end try
		catch (Exception exception) {
			LOGGER.error("Issue binding data for calculator[name=" + inName + "]  because [" + exception + "]");
		}//end catch		
	}//end addIntMatrix3dParameter

	/**
	 * Method specifically used to pass the an array of Strings which will be in a Vector format.
	 *
	 * @param inName the calculator name
	 * @param inParameterValues String array for the calculator
	 */
	@Override
	public void addStringVectorParameter(@NotNull String inName, String[] inParameterValues)
	{
		try {
			validateForMalformedData(inName,inParameterValues);

			IloOplDataHandler handler = getDataHandler ();

			handler.startElement(inName);
				// The values are written as a set, not an array, unlike the other vector and
				// matrix writers.
				handler.startSet();
				for (int i=0; i < inParameterValues.length; i++) {
					handler.addStringItem(inParameterValues[i]);
				}//end for
				handler.endSet();
				handler.endElement();
		} //end try
		catch (Exception exception) {
			LOGGER.error("Issue binding data for calculator[name=" + inName + "]  because [" + exception + "]");
		}//end catch
	}//end addStringVectorParameter

	/**
	 * Method specifically used to pass a matrix of Strings to the data handler.
	 *
	 * @param inName the calculator name
	 * @param inParameterValues String matrix for the calculator
	 */
	@Override
	public void addStringMatrixParameter(@NotNull String inName, String[][] inParameterValues) {
		try {
			validateForMalformedData(inName,inParameterValues);

			IloOplDataHandler handler = getDataHandler ();

			handler.startElement(inName);
			handler.startArray();
			for (int i=0; i < inParameterValues.length; i++) {
				handler.startArray();
				for (int j=0; j < inParameterValues[i].length; j++) {
					handler.addStringItem(inParameterValues[i][j]);
				}//end for j
				handler.endArray();
			}//end for i
			handler.endArray();
			handler.endElement();
		} //end try
		catch (Exception exception) {
			LOGGER.error("Issue binding data for calculator[name=" + inName + "]  because [" + exception + "]");
		}//end catch
	}//end addStringMatrixParameter

	/**
	 * Method specifically used to pass a double type to the data handler
	 *
	 * @param inName the calculator name
	 * @param inParameterValues the single double parameter value for the calculator
	 */
	@Override
	public void addNumberParameter (@NotNull String inName, double inParameterValues) {
		try {
			// inParameterValues is boxed for this call, so only a null name fails the check.
			validateForMalformedData(inName,inParameterValues);

			IloOplDataHandler handler = getDataHandler ();

			handler.startElement(inName);
			handler.addNumItem(inParameterValues);
			handler.endElement();
		} //end try
		catch (Exception exception) {
			LOGGER.error("Issue binding data for calculator[name=" + inName + "]  because [" + exception + "]");
		}//end catch
	}//end addNumberParameter

	/**
	 * Method specifically used to pass an array of doubles to the data handler.
	 *
	 * @param inName the calculator name
	 * @param inParameterValues double array for the calculator
	 */
	@Override
	public void addNumberArrayParameter(@NotNull String inName, double[] inParameterValues)
	{
		try {
			validateForMalformedData(inName,inParameterValues);

			IloOplDataHandler handler = getDataHandler ();

			handler.startElement(inName);
			handler.startArray();
			for (int i=0; i < inParameterValues.length; i++){
				handler.addNumItem(inParameterValues[i]);
			}//end for
			handler.endArray();
			handler.endElement();
		} //end try
		catch (Exception exception) {
			LOGGER.error("Issue binding data for calculator[name=" + inName + "]  because [" + exception + "]");
		}//end catch
	}//end addNumberArrayParameter

	/**
	 * Method specifically used to pass a matrix of doubles to the data handler.
	 *
	 * @param inName the calculator name
	 * @param inParameterValues double matrix for the calculator
	 */
	@Override
	public void addNumberMatrixParameter(@NotNull String inName, double[][] inParameterValues)
	{
		try {
			validateForMalformedData(inName,inParameterValues);

			IloOplDataHandler handler = getDataHandler ();

			handler.startElement(inName);
			handler.startArray();
			for (int i=0; i < inParameterValues.length; i++){
				handler.startArray();
				// Rows may differ in length; each one is written with its own length.
				for(int j=0; j < inParameterValues[i].length; j++){
					handler.addNumItem(inParameterValues[i][j]);
				}//end for j
				handler.endArray();
			}//end for i
			handler.endArray();
			handler.endElement();
		} //end try
		catch (Exception exception) {
			LOGGER.error("Issue binding data for calculator[name=" + inName + "]  because [" + exception + "]");
		}//end catch
	}//end addNumberMatrixParameter

	/**
	 * Passes a set of tuples (of indices).
	 *
	 * @param inName the calculator name
	 * @param inParameterValues Number array array for the calculator
	 */
	@Override
	public void addNamedTupleParameter(@NotNull String inName, Number[][] inParameterValues){
		// There is no malformed-data check here; a null array fails at its length and is logged by
		// the catch below.
		try {
			IloOplDataHandler handler = getDataHandler();

			handler.startElement(inName);
			handler.startSet();
			for (int i=0; i < inParameterValues.length; i++) {
				// Each row becomes one tuple; e.g. {{1, 2.5}} gives one tuple holding int 1 and
				// number 2.5.
				handler.startTuple();
				for (int j=0; j < inParameterValues[i].length; j++) {
					Number number = inParameterValues[i][j];
					// Only Integer is written as an int item. Long, Short and other Number types
					// are written as doubles, and a null entry throws and is logged.
					if (number instanceof Integer) {
						handler.addIntItem(number.intValue());
					}//end if integer
					else {
						handler.addNumItem(number.doubleValue());
					}//end else
				}//end for each index
				handler.endTuple();
			}//end for i
			handler.endSet();
			handler.endElement();
		} //end try
		catch (Exception exception) {
			LOGGER.error("Issue binding data for calculator[name=" + inName + "]  because [" + exception + "]");
		}//end catch
	}//end addNamedTupleParameter

	/**
	 * Passes an array (of calculator sets) of a set of indices.
	 *
	 * @param inName the calculator name
	 * @param inParameterValues Number array array for the calculator
	 */
	@Override
	public void addArraySetParameter(@NotNull String inName, Number[][] inParameterValues){
		try {
			// There is no malformed-data check here; a null array fails at its length and is
			// logged by the catch below.
			IloOplDataHandler handler = getDataHandler();            

			handler.startElement(inName);
			handler.startArray();
			for (int i=0; i < inParameterValues.length; i++) {
				// Each row becomes one set inside the outer array; e.g. {{1, 2}, {3}} gives [{1,
				// 2}, {3}].
				handler.startSet();
				for (int j=0; j < inParameterValues[i].length; j++) {
					Number number = inParameterValues[i][j];
					if (number instanceof Integer) {
						handler.addIntItem(number.intValue());
					}//end if integer
					else {
						handler.addNumItem(number.doubleValue());
					}//end else
				}//end for each index
				handler.endSet();
			}//end for i
			handler.endArray();
			handler.endElement();
		} //end try
		catch (Exception exception) {
			LOGGER.error("Issue binding data for calculator[name=" + inName + "]  because [" + exception + "]");
		}//end catch
	}//end addArraySetParameter

	/**
	 * Utility method to check the data input
	 *
	 * @param inName the calculator name
	 * @param inData the data to check for incorrect values
	 */ 
	private void validateForMalformedData(String inName, Object inData) throws NumberFormatException{
		// Throws NumberFormatException for any null name or data, even though the cause is not
		// numeric; every caller catches it and only logs it.
		if(inData == null || inName == null) {
			throw new NumberFormatException("The data is malformed for the calculator " + inName);
		} //end if
	}//end validateForMalformedData

	/**
	 * Defined logger
	 */
	private static final Logger LOGGER = Logger.getLogger(BasicIlogDataSource.class);
}//end BasicIlogDataSource.java
