/*
 * Writes each edge weight layout after the same four-city header to a temporary file, reads it
 * with TspFileReader and compares the resulting matrix with DISTANCE. The last test also reads an
 * edge file into the problem data it already read.
 */
package com.talbero.optimization.riseexamples.tsp.reader;

import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each form the reader supports, written for the same four cities, reads to the same matrix.
 * Cities 2 and 3 share a place, so their distance is 0.
 */
public class TspFileFormatsTest {

    static final int[][] DISTANCE = {{0, 3, 4, 4}, {3, 0, 5, 5}, {4, 5, 0, 0}, {4, 5, 0, 0}};

    @Rule
    public final TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void testEuclidean2D() throws IOException {
        // The coordinates give the DISTANCE values: city 1 at (0,0) to city 2 at (3,0) is 3, to
        // city 3 at (0,4) is 4, and cities 2 to 3 span sqrt(9 + 16) = 5.
        assertDistance(read("EUC_2D\nNODE_COORD_SECTION\n1 0 0\n2 3 0\n3 0 4\n4 0 4\nEOF\n"));
    }

    @Test
    public void testLowerDiagRow() throws IOException {
        // Row i holds i + 1 values and ends on the zero diagonal.
        assertDistance(read(explicit("LOWER_DIAG_ROW") + "0\n3 0\n4 5 0\n4 5 0 0\nEOF\n"));
    }

    @Test
    public void testUpperDiagRow() throws IOException {
        // Row i starts on the diagonal, so the rows hold 4, 3, 2 and 1 values.
        assertDistance(read(explicit("UPPER_DIAG_ROW") + "0 3 4 4\n0 5 5\n0 0\n0\nEOF\n"));
    }

    @Test
    public void testUpperRow() throws IOException {
        // The diagonal is left out, so 3 + 2 + 1 values give the six distances between four
        // cities.
        assertDistance(read(explicit("UPPER_ROW") + "3 4 4\n5 5\n0\nEOF\n"));
    }

    @Test
    public void testFullMatrix() throws IOException {
        // tokens may wrap across lines
        assertDistance(read(explicit("FULL_MATRIX") + "0 3 4 4 3 0 5 5\n4 5 0 0 4 5 0 0\nEOF\n"));
    }

    @Test
    public void testEdgeFile() throws IOException {
        TspProblemData data = read(explicit("UPPER_ROW") + "3 4 4\n5 5\n0\nEOF\n");
        // Edges are 0-based and undirected: "2 3 0" puts 3 first for city 2 and 2 first for city
        // 3. The check reads data, so the reader must write the likely edges into the data it is
        // given.
        new TspEdgeFileReader(write("4 5\n0 1 3\n0 2 4\n1 2 5\n2 3 0\n0 3 4\n"), data).read();
        // each city's edges, nearest first
        Assert.assertArrayEquals(new int[][]{{1, 2, 3}, {0, 2}, {3, 0, 1}, {2, 0}}, data.getLikelyEdges());
    }

    private static String explicit(String inFormat) {
        // Read ends its header on "EDGE_WEIGHT_TYPE : ", so the first word here completes that
        // line.
        return "EXPLICIT\nEDGE_WEIGHT_FORMAT : " + inFormat + "\nEDGE_WEIGHT_SECTION\n";
    }

    private TspProblemData read(String inEdgeWeights) throws IOException {
        // DIMENSION 4 must match the four rows and columns of DISTANCE.
        String headers = "NAME : four\nTYPE : TSP\nDIMENSION : 4\nEDGE_WEIGHT_TYPE : ";
        return new TspFileReader(write(headers + inEdgeWeights)).read();
    }

    private Path write(String inText) throws IOException {
        // Each call creates a new file, so one test can write several.
        return Files.write(_folder.newFile().toPath(), inText.getBytes());
    }

    private static void assertDistance(TspProblemData inData) {
        Assert.assertEquals(4, inData.getCityCount());
        Assert.assertArrayEquals(DISTANCE, inData.getDistance());
    }
}
