package com.talbero.util.excel;

/**
 * Stand-in for the host's CellRangeIterator: the cells of a rectangular spreadsheet range, row by
 * row, read as int, double or string matrices. A cell is a Number, a String or null (blank); a
 * blank reads as NaN, or Integer.MIN_VALUE in an int matrix, and as null in a string matrix.
 */
public class CellRangeIterator {

    private final Object[][] _cells;

    public CellRangeIterator(Object[][] inCells) {
        _cells = inCells;
    }

    public int[][] createPrimitiveIntMatrix() {
        int[][] matrix = new int[_cells.length][];
        for (int i = 0; i < _cells.length; i++) {
            matrix[i] = new int[_cells[i].length];
            for (int j = 0; j < _cells[i].length; j++) {
                double value = toDouble(_cells[i][j]);
                matrix[i][j] = Double.isNaN(value) ? Integer.MIN_VALUE : (int) value;
            }
        }
        return matrix;
    }

    public double[][] createPrimitiveDoubleMatrix() {
        double[][] matrix = new double[_cells.length][];
        for (int i = 0; i < _cells.length; i++) {
            matrix[i] = new double[_cells[i].length];
            for (int j = 0; j < _cells[i].length; j++) {
                matrix[i][j] = toDouble(_cells[i][j]);
            }
        }
        return matrix;
    }

    public String[][] createStringMatrix() {
        String[][] matrix = new String[_cells.length][];
        for (int i = 0; i < _cells.length; i++) {
            matrix[i] = new String[_cells[i].length];
            for (int j = 0; j < _cells[i].length; j++) {
                matrix[i][j] = _cells[i][j] == null ? null : _cells[i][j].toString();
            }
        }
        return matrix;
    }

    private static double toDouble(Object inCell) {
        if (inCell == null || inCell.toString().trim().isEmpty()) {
            return Double.NaN;
        }
        return inCell instanceof Number ? ((Number) inCell).doubleValue() : Double.parseDouble(inCell.toString().trim());
    }
}
