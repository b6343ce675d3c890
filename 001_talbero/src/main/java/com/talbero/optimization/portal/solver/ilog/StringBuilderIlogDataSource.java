/*
 * Serializes named integer, double, string and Number parameters into one growing text buffer,
 * writing each entry as "name = value;" followed by a line break. Every public add method wraps
 * its value between openNamedData and closeNamedData. Nested values are built by helpers that open
 * a bracket, append each element followed by a space or each row followed by a line break, and
 * then close. Closing first strips the single trailing separator, so "[0 0 " becomes "[0 0]".
 * Entries accumulate in call order in the shared builder, and getString returns everything written
 * so far.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IIlogDataSourceWriter;

import org.jetbrains.annotations.NotNull;

public class StringBuilderIlogDataSource implements IIlogDataSourceWriter {

    private static final char DELIMITER = ' ';
    private static final char LINE_BREAK = '\n';

    /**
     * Shared by every writer and read by getString. It has no access modifier, so code in the same
     * package can read it directly.
     */
    final StringBuilder _sb;

    public StringBuilderIlogDataSource() {
        // 16384 is only an initial capacity, and the builder grows past it as entries are
        // appended.
        _sb = new StringBuilder(16384);
    }

    public String getString() {
        return _sb.toString();
    }

    @Override
    public void addIntParameter(@NotNull String inName, int inParameterValues) {
        openNamedData(inName);
        _sb.append(inParameterValues);
        closeNamedData();
    }

    @Override
    public void addIntArrayParameter(@NotNull String inName, int[] inParameterValues) {
        openNamedData(inName);
        add1DIntArray(inParameterValues);
        closeNamedData();
    }

    @Override
    public void addIntMatrixParameter(@NotNull String inName, int[][] inParameterValues) {
        openNamedData(inName);
        add2DIntArray(inParameterValues);
        closeNamedData();
    }

    @Override
    public void addIntMatrix3dParameter(@NotNull String inName, int[][][] inParameterValues) {
        openNamedData(inName);
        openArray();
        // Each matrix becomes a bracketed block followed by a line break, and closeArray drops the
        // last break. Two 2x2 zero matrices therefore give "[[[0 0]\n[0 0]]\n[[0 0]\n[0 0]]]".
        for (int[][] matrix : inParameterValues) {
            add2DIntArray(matrix);
            _sb.append(LINE_BREAK);
        }
        closeArray();
        closeNamedData();
    }

    private void add1DIntArray(int[] inArr) {
        openArray();
        for (int anInArr : inArr) {
            _sb.append(anInArr).append(DELIMITER);
        }
        closeArray();
    }

    private void add2DIntArray(int[][] inArr) {
        openArray();
        for (int[] arr1d : inArr) {
            add1DIntArray(arr1d);
            _sb.append(LINE_BREAK);
        }
        closeArray();
    }

    @Override
    public void addStringVectorParameter(@NotNull String inName, String[] inParameterValues) {
        openNamedData(inName);
        add1DStringSet(inParameterValues);
        closeNamedData();
    }

    @Override
    public void addStringMatrixParameter(@NotNull String inName, String[][] inParameterValues) {
        openNamedData(inName);
        add2DStringSet(inParameterValues);
        closeNamedData();
    }

    private void add1DStringSet(String[] inArr) {
        openSet();
        for (String anInArr : inArr) {
            // Backslashes are doubled before quotes are escaped, because the reverse order would
            // double the backslashes just added for quotes. A null element becomes the quoted text
            // "null" through String.valueOf.
            _sb.append('"').append(String.valueOf(anInArr).replace("\\", "\\\\").replace("\"", "\\\"")).append('"').append(DELIMITER);
        }
        closeSet();
    }

    private void add2DStringSet(String[][] inArr) {
        openSet();
        for (String[] arr1d : inArr) {
            add1DStringSet(arr1d);
            _sb.append(LINE_BREAK);
        }
        closeSet();
    }

    @Override
    public void addNumberParameter(@NotNull String inName, double inParameterValues) {
        openNamedData(inName);
        _sb.append(inParameterValues);
        closeNamedData();
    }

    @Override
    public void addNumberArrayParameter(@NotNull String inName, double[] inParameterValues) {
        openNamedData(inName);
        add1DDoubleArray(inParameterValues);
        closeNamedData();
    }

    @Override
    public void addNumberMatrixParameter(@NotNull String inName, double[][] inParameterValues) {
        openNamedData(inName);
        add2DDoubleArray(inParameterValues);
        closeNamedData();
    }

    private void add1DDoubleArray(double[] inArr) {
        openArray();
        for (double anInArr : inArr) {
            appendDouble(anInArr).append(DELIMITER);
        }
        closeArray();
    }

    private void add2DDoubleArray(double[][] inArr) {
        openArray();
        for (double[] arr1d : inArr) {
            add1DDoubleArray(arr1d);
            _sb.append(LINE_BREAK);
        }
        closeArray();
    }

    /**
     * StringBuilder.append(double) uses Double.toString, so no locale decimal comma appears.
     * Overriding this method changes how every double is written, including non-Integer Numbers
     * from add1DNumbers. It returns the builder so the caller can chain the delimiter.
     */
    protected StringBuilder appendDouble(double inValue) {
        _sb.append(inValue);
        return _sb;
    }

    @Override
    public void addNamedTupleParameter(@NotNull String inName, Number[][] inParameterValues) {
        openNamedData(inName);
        openSet();
        for (Number[] row : inParameterValues) {
            openTuple();
            add1DNumbers(row);
            closeTuple();
            _sb.append(LINE_BREAK);
        }
        closeSet();
        closeNamedData();
    }

    @Override
    public void addArraySetParameter(@NotNull String inName, Number[][] inParameterValues) {
        openNamedData(inName);
        openArray();
        for (Number[] row : inParameterValues) {
            openSet();
            add1DNumbers(row);
            closeSet();
            _sb.append(LINE_BREAK);
        }
        closeArray();
        closeNamedData();
    }

    /**
     * Writes no brackets of its own, so callers wrap it in a tuple or a set. Only Integer elements
     * are written as integers; any other Number, such as a Long 5, goes through doubleValue and
     * appears as "5.0".
     */
    private void add1DNumbers(Number[] inArr) {
        for (Number anInArr : inArr) {
            if (anInArr instanceof Integer) {
                _sb.append(anInArr.intValue()).append(DELIMITER);
            } else {
                appendDouble(anInArr.doubleValue()).append(DELIMITER);
            }
        }
    }

    private void openArray() {
        _sb.append('[');
    }

    /**
     * Removes at most one character, the separator left by the last element or row. Callers always
     * append an opening bracket first, so the builder is never empty here. For an empty collection
     * the last character is that bracket, which stays, giving "[]", "{}" or "<>".
     */
    private void removeLastDelimiter() {
        final char lastChar = _sb.charAt(_sb.length() - 1);
        if (lastChar == DELIMITER || lastChar == LINE_BREAK) {
            _sb.setLength(_sb.length() - 1);
        }
    }

    private void closeArray() {
        removeLastDelimiter();
        _sb.append(']');
    }

    private void openSet() {
        _sb.append('{');
    }

    private void closeSet() {
        removeLastDelimiter();
        _sb.append('}');
    }

    private void openTuple() {
        _sb.append('<');
    }

    private void closeTuple() {
        removeLastDelimiter();
        _sb.append('>');
    }

    private void openNamedData(@NotNull String inName) {
        _sb.append(inName).append(" = ");
    }

    private void closeNamedData() {
        _sb.append(';');
        _sb.append(LINE_BREAK);
    }
}
