package com.talbero.optimization.portal.api.ilog;

/**
 * Writes calculator data as named model data, one method per data shape.
 */
public interface IIlogDataSourceWriter {

    void addIntParameter(String inName, int inParameterValues);

    void addIntArrayParameter(String inName, int[] inParameterValues);

    void addIntMatrixParameter(String inName, int[][] inParameterValues);

    void addIntMatrix3dParameter(String inName, int[][][] inParameterValues);

    void addStringVectorParameter(String inName, String[] inParameterValues);

    void addStringMatrixParameter(String inName, String[][] inParameterValues);

    void addNumberParameter(String inName, double inParameterValues);

    void addNumberArrayParameter(String inName, double[] inParameterValues);

    void addNumberMatrixParameter(String inName, double[][] inParameterValues);

    /**
     * A set of tuples, one tuple per row.
     */
    void addNamedTupleParameter(String inName, Number[][] inParameterValues);

    /**
     * An array of sets, one set per row.
     */
    void addArraySetParameter(String inName, Number[][] inParameterValues);
}
