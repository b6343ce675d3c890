/*
 * Parses a text file made of "KEY : VALUE" header lines and named sections into a TspProblemData
 * that holds an integer distance matrix. read() scans the file line by line. A line containing a
 * letter is either a header, which is stored in _map, or a section name, which hands the same
 * LineNumberReader to a section reader that consumes its own data lines. Section readers check
 * _map at the moment they are called, so every header they need must come before their section.
 * Explicit matrices are routed by EDGE_WEIGHT_FORMAT through _edgeWeightReaders, and coordinate
 * lists become rounded Euclidean distances. The last section that builds data sets the result.
 */
package com.talbero.optimization.riseexamples.tsp.reader;

import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.talbero.optimization.riseexamples.tsp.problem.FullMatrixTspProblemData;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

/** reads .tsp file representation of edges */
public class TspFileReader {
    private static final Logger LOGGER = Logger.getLogger(TspFileReader.class);

    private static final String KEY_TYPE = "TYPE";
    private static final String KEY_EDGE_WEIGHT_TYPE = "EDGE_WEIGHT_TYPE";
    private static final String KEY_EDGE_WEIGHT_FORMAT = "EDGE_WEIGHT_FORMAT";
    private static final String KEY_DIMENSION = "DIMENSION";

    private static final String TYPE_TSP = "TSP";
    private static final String VALUE_EXPLICIT = "EXPLICIT";
    private static final String VALUE_LOWER_DIAG_ROW = "LOWER_DIAG_ROW";
    private static final String VALUE_UPPER_DIAG_ROW = "UPPER_DIAG_ROW";
    private static final String VALUE_UPPER_ROW = "UPPER_ROW";
    private static final String VALUE_FULL_MATRIX = "FULL_MATRIX";
    private static final String VALUE_EUC_2D = "EUC_2D";

    private static final String SECTION_EDGE_WEIGHT_SECTION = "EDGE_WEIGHT_SECTION";
    private static final String SECTION_DISPLAY_DATA_SECTION = "DISPLAY_DATA_SECTION";
    private static final String SECTION_NODE_COORD_SECTION = "NODE_COORD_SECTION";
    private static final String SECTION_EOF = "EOF";

    /* {
            NAME : p43
            TYPE : TSP
            DIMENSION : 43
            EDGE_WEIGHT_TYPE : EXPLICIT
            EDGE_WEIGHT_FORMAT : LOWER_DIAG_ROW

     */

    private final Path _path;
    private final CharMatcher _keyValueSeparator = CharMatcher.is(':');
    /**
     * Header values by key; a repeated key overwrites the earlier value.
     */
    private final Map<String, String> _map = new LinkedHashMap<>(16);
    /**
     * Maps each EDGE_WEIGHT_FORMAT value to the reader for that matrix layout; it is filled once
     * in the constructor.
     */
    private final Map<String, Consumer<LineNumberReader>> _edgeWeightReaders = new HashMap<>(16);

    /**
     * Set by whichever matrix or coordinate section is read. If the file has no such section it
     * stays null, and read() returns null.
     */
    private TspProblemData _data;

    /**
     * construct instance of reader.
     *
     * @param inPath path of the .tsp file
     */
    public TspFileReader(Path inPath) {
        _path = inPath;
        _edgeWeightReaders.put(VALUE_LOWER_DIAG_ROW, this::readLowerDiagRow);
        _edgeWeightReaders.put(VALUE_UPPER_DIAG_ROW, this::readUpperDiagRow);
        _edgeWeightReaders.put(VALUE_UPPER_ROW, this::readUpperRow);
        _edgeWeightReaders.put(VALUE_FULL_MATRIX, this::readFullMatrix);
    }

    private void checkKeyValue(String inKey, String inValue) {
        // A missing key also fails this check, because a null lookup never equals the required
        // value.
        Preconditions.checkArgument(inValue.equals(_map.get(inKey)), "required key value %s=%s", inKey, inValue);
    }

    private void checkKey(String inKey) {
        Preconditions.checkArgument(_map.containsKey(inKey), "required key %s", inKey);
    }

    /** read .tsp file */
    public TspProblemData read() throws IOException {
        LOGGER.info("reading file: " + _path);
        try (Reader reader = Files.newBufferedReader(_path);
             LineNumberReader lineReader = new LineNumberReader(reader)) {
            String s;
            while ((s = lineReader.readLine()) != null) {
                // Lines without any letter are skipped here, such as blank lines or number lines
                // left after a section reader stops. Only headers and section names reach
                // processText.
                if (CharMatcher.JAVA_LETTER.matchesAnyOf(s)) {
                    processText(s.trim(), lineReader);
                }
            }
        }

        return _data;
    }

    protected void processText(String inLine, LineNumberReader inReader) {
        // Any colon marks a header line; the section names handled below contain none.
        if (_keyValueSeparator.matchesAnyOf(inLine)) {
            processKeyValue(inLine);
        } else {
            processSection(inLine, inReader);
        }
    }

    protected void processSection(String inLine, LineNumberReader inReader) {
        if (SECTION_EDGE_WEIGHT_SECTION.equals(inLine)) {
            processEdgeWeights(inReader);
        } else if (SECTION_NODE_COORD_SECTION.equals(inLine)) {
            readEuclidean2D(inReader);
        } else if (SECTION_DISPLAY_DATA_SECTION.equals(inLine)) {
            processDisplayDataSection(inReader);
        } else if (SECTION_EOF.equals(inLine)) {
            // silently ignore eof and return
        } else {
            // An unknown section name stops the whole read, because its data lines could not be
            // skipped correctly.
            throw new IllegalArgumentException("unrecognized section: " + inLine);
        }
    }

    protected void processDisplayDataSection(LineNumberReader inReader) {
        try {
            // Skips exactly one line per city without parsing it, so this section must hold
            // DIMENSION lines or the lines after it are misread.
            int n = getDimension();
            for (int i = 0; i < n; i++) {
                inReader.readLine();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected int getDimension() {
        checkKey(KEY_DIMENSION);
        String value = _map.get(KEY_DIMENSION);
        // A non-numeric DIMENSION value throws NumberFormatException.
        return Integer.parseInt(value);
    }

    protected void processEdgeWeights(LineNumberReader inReader) {
        checkKey(KEY_EDGE_WEIGHT_FORMAT);
        String edgeWeightFormat = _map.get(KEY_EDGE_WEIGHT_FORMAT);
        Consumer<LineNumberReader> c = _edgeWeightReaders.get(edgeWeightFormat);
        // A format with no registered reader leaves c null, and this check fails with a message
        // naming that format.
        Preconditions.checkNotNull(c, "unknown edge format: %s", edgeWeightFormat);
        c.accept(inReader);
    }

    /** reads edge weights */
    protected void readLowerDiagRow(LineNumberReader inReader) {
        checkKey(KEY_TYPE);
        // TYPE only has to start with "TSP", while the weight type and format must match exactly.
        Preconditions.checkArgument(_map.get(KEY_TYPE).startsWith(TYPE_TSP),
            "requires problem type " + TYPE_TSP);
        checkKeyValue(KEY_EDGE_WEIGHT_TYPE, VALUE_EXPLICIT);
        checkKeyValue(KEY_EDGE_WEIGHT_FORMAT, VALUE_LOWER_DIAG_ROW);

        int dimension = getDimension();
        // A lower triangle including the diagonal holds n(n+1)/2 values, for example 6 when n is
        // 3. No further lines are read once that many tokens have been taken.
        int expectedTokens = dimension * (dimension + 1) / 2;
        int[][] arr = new int[dimension][dimension];

        try {
            int col = 0;
            int row = 0;
            String s;
            while (expectedTokens > 0 && (s = inReader.readLine()) != null) {
                for (String t : Splitter.on(CharMatcher.WHITESPACE).trimResults()
                    .omitEmptyStrings().split(s)) {
                    expectedTokens--;
                    int i = Integer.parseInt(t);
                    // Storage is arr[col][row], so file row r fills column r and makeSymmetric
                    // mirrors it. A row ends at its diagonal entry. For dimension 3,
                    // "0 / 5 0 / 7 9 0" sets arr[0][1]=5, arr[0][2]=7 and arr[1][2]=9.
                    arr[col++][row] = i;
                    if (col > row) {
                        row++;
                        col = 0;
                    }
                }
            }
            // The file fills only one triangle; makeSymmetric copies it to the other side.
            makeSymmetric(arr);
            _data = new FullMatrixTspProblemData(dimension, arr, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** reads edge weights */
    protected void readUpperDiagRow(LineNumberReader inReader) {
        checkKey(KEY_TYPE);
        Preconditions.checkArgument(_map.get(KEY_TYPE).startsWith(TYPE_TSP),
            "requires problem type " + TYPE_TSP);
        checkKeyValue(KEY_EDGE_WEIGHT_TYPE, VALUE_EXPLICIT);
        checkKeyValue(KEY_EDGE_WEIGHT_FORMAT, VALUE_UPPER_DIAG_ROW);

        int dimension = getDimension();
        // Each row runs from the diagonal to the last column, which again gives n(n+1)/2 values.
        int expectedTokens = dimension * (dimension + 1) / 2;
        int[][] arr = new int[dimension][dimension];

        try {
            int col = 0;
            int row = 0;
            String s;
            while (expectedTokens > 0 && (s = inReader.readLine()) != null) {
                for (String t : Splitter.on(CharMatcher.WHITESPACE).trimResults()
                    .omitEmptyStrings().split(s)) {
                    expectedTokens--;
                    int i = Integer.parseInt(t);
                    arr[col++][row] = i;
                    // After the last column, the next row starts at its own diagonal. For n = 3
                    // the tokens fill [0][0], [1][0], [2][0], then [1][1], [2][1], then [2][2].
                    if (col == dimension) {
                        row++;
                        col = row;
                    }
                }
            }
            makeSymmetric(arr);
            _data = new FullMatrixTspProblemData(dimension, arr, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** reads edge weights */
    protected void readUpperRow(LineNumberReader inReader) {
        checkKey(KEY_TYPE);
        Preconditions.checkArgument(_map.get(KEY_TYPE).startsWith(TYPE_TSP),
            "requires problem type " + TYPE_TSP);
        checkKeyValue(KEY_EDGE_WEIGHT_TYPE, VALUE_EXPLICIT);
        checkKeyValue(KEY_EDGE_WEIGHT_FORMAT, VALUE_UPPER_ROW);

        int dimension = getDimension();
        // There is no diagonal here, so there are n(n-1)/2 values, for example 3 when n is 3.
        int expectedTokens = dimension * (dimension - 1) / 2;
        int[][] arr = new int[dimension][dimension];

        try {
            // Row 0 starts just after the diagonal, and each later row starts at row+1. For n = 3
            // the tokens fill [1][0], [2][0], then [2][1], and the diagonal stays 0.
            int col = 1;
            int row = 0;
            String s;
            while (expectedTokens > 0 && (s = inReader.readLine()) != null) {
                for (String t : Splitter.on(CharMatcher.WHITESPACE).trimResults()
                    .omitEmptyStrings().split(s)) {
                    expectedTokens--;
                    int i = Integer.parseInt(t);
                    arr[col++][row] = i;
                    if (col == dimension) {
                        row++;
                        col = row + 1;
                    }
                }
            }
            makeSymmetric(arr);
            _data = new FullMatrixTspProblemData(dimension, arr, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** reads edge weights */
    protected void readFullMatrix(LineNumberReader inReader) {
        checkKey(KEY_TYPE);
        Preconditions.checkArgument(_map.get(KEY_TYPE).startsWith(TYPE_TSP),
            "requires problem type " + TYPE_TSP);
        checkKeyValue(KEY_EDGE_WEIGHT_TYPE, VALUE_EXPLICIT);
        checkKeyValue(KEY_EDGE_WEIGHT_FORMAT, VALUE_FULL_MATRIX);

        int dimension = getDimension();
        // Every cell is given, so there are n*n tokens, stored row by row.
        int expectedTokens = dimension * dimension;
        int[][] arr = new int[dimension][dimension];

        try {
            int col = 0;
            int row = 0;
            String s;
            while (expectedTokens > 0 && (s = inReader.readLine()) != null) {
                for (String t : Splitter.on(CharMatcher.WHITESPACE).trimResults()
                    .omitEmptyStrings().split(s)) {
                    expectedTokens--;
                    int i = Integer.parseInt(t);
                    arr[col++][row] = i;
                    if (col == dimension) {
                        row++;
                        col = 0;
                    }
                }
            }
            // Both halves are already filled here, so the call mainly checks that they agree. A 0
            // on either side is still overwritten from its mirror cell.
            makeSymmetric(arr);
            _data = new FullMatrixTspProblemData(dimension, arr);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** distance to all other cities defined as square matrix. */
    protected void readEuclidean2D(LineNumberReader inReader) {
        checkKey(KEY_TYPE);
        Preconditions.checkArgument(_map.get(KEY_TYPE).startsWith(TYPE_TSP),
            "requires problem type " + TYPE_TSP);
        checkKeyValue(KEY_EDGE_WEIGHT_TYPE, VALUE_EUC_2D);

        try {
            int dimension = getDimension();
            // A dimension of 4000 or more is rejected with IllegalArgumentException before any
            // line is read.
            Preconditions.checkArgument(dimension < 4000, "dimension must be less than 4000");
            List<City> cities = new ArrayList<>(dimension);

            for (int i = 0; i < dimension; i++) {
                // Reads exactly DIMENSION lines. Each line needs at least three
                // whitespace-separated fields in the order id, x, y; repeated spaces are allowed
                // because empty pieces are dropped.
                String s = inReader.readLine();
                Iterator<String> it =
                    Splitter.on(CharMatcher.WHITESPACE).omitEmptyStrings().split(s).iterator();
                int id = Integer.parseInt(it.next());
                double x = Double.parseDouble(it.next());
                double y = Double.parseDouble(it.next());
                // The id is kept inside City, but the matrix is indexed by list position, so the
                // order of the lines decides each city's index.
                cities.add(new City(id, x, y));
            }

            _data = new FullMatrixTspProblemData(dimension, convertCities(cities), true);

        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** stores a "key : value" header line */
    protected void processKeyValue(String inLine) {
        // Only the text between the first and second colon becomes the value, trimmed. For
        // example, "DIMENSION : 43" stores DIMENSION=43.
        Iterator<String> it = Splitter.on(_keyValueSeparator).trimResults().split(inLine).iterator();
        String key = it.next();
        String value = it.next();
        _map.put(key, value);
    }

    /**
     * Visits each pair above the diagonal once. A 0 on either side counts as unset and is copied
     * from the mirror cell, so arr[0][1]=5 with arr[1][0]=0 becomes 5 on both sides. Two nonzero
     * values that differ throw IllegalStateException. The diagonal is left unchanged.
     */
    static void makeSymmetric(int[][] inArr) {
        int dim = inArr.length;
        for (int i = 0; i < dim; i++) {
            for (int j = i + 1; j < dim; j++) {
                if (inArr[i][j] == 0) {
                    inArr[i][j] = inArr[j][i];
                }

                if (inArr[j][i] == 0) {
                    inArr[j][i] = inArr[i][j];
                }

                if (inArr[i][j] != inArr[j][i]) {
                    throw new IllegalStateException("matrix not symmetric at [" + i + ", " + j + ']');
                }
            }
        }
    }

    /**
     * Each pair is computed once and written in both directions, and the diagonal stays 0. Rows
     * and columns follow list order, not City._id.
     */
    static int[][] convertCities(List<City> inCities) {
        int n = inCities.size();
        int[][] distance = new int[n][n];

        for (int i = 0; i < n; i++) {
            City city = inCities.get(i);
            for (int j = i + 1; j < n; j++) {
                distance[i][j] = distance[j][i] = city.distance(inCities.get(j));
            }
        }

        return distance;
    }
}
