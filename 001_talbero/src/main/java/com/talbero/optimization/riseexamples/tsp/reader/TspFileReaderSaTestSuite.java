/*
 * Reads TSPlib files with the matrix layouts each test name states and checks only the city count
 * each yields. A test creates a new reader for each file path and calls read once on it; where a
 * test covers two files, the variables are reassigned to the second file. Distances are not
 * checked here.
 */
package com.talbero.optimization.riseexamples.tsp.reader;

import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Assert;
import org.junit.Test;

/**
 * Ensure that particular files are correctly read
 */
public class TspFileReaderSaTestSuite {

    @Test
    public void testReadLowerRowDiag() throws Exception {
        // The relative path resolves against the JVM working directory, so the files must sit in
        // an extrafiles folder beside that directory.
        Path path = Paths.get("../extrafiles/rise/problems/tsp/testdata/symmetric/gr24.tsp");
        TspFileReader reader = new TspFileReader(path);
        TspProblemData data = reader.read();

        Assert.assertEquals(24, data.getCityCount());

        path = Paths.get("../extrafiles/rise/problems/tsp/testdata/symmetric/fri26.tsp");
        // A new reader is built for the second file instead of reusing the first reader.
        reader = new TspFileReader(path);
        data = reader.read();

        Assert.assertEquals(26, data.getCityCount());
    }

    @Test
    public void testReadUpperRowDiag() throws Exception {
        // The largest file here, expected to give 1032 cities.
        Path path = Paths.get("../extrafiles/rise/problems/tsp/testdata/symmetric/si1032.tsp");
        TspFileReader reader = new TspFileReader(path);
        TspProblemData data = reader.read();

        Assert.assertEquals(1032, data.getCityCount());
    }

    @Test
    public void testReadUpperRow() throws Exception {
        Path path = Paths.get("../extrafiles/rise/problems/tsp/testdata/symmetric/bayg29.tsp");
        TspFileReader reader = new TspFileReader(path);
        TspProblemData data = reader.read();

        Assert.assertEquals(29, data.getCityCount());

        path = Paths.get("../extrafiles/rise/problems/tsp/testdata/symmetric/brg180.tsp");
        // Same reassignment pattern as the first test: a second file read through a new reader.
        reader = new TspFileReader(path);
        data = reader.read();

        Assert.assertEquals(180, data.getCityCount());
    }

    @Test
    public void testFullMatrix() throws Exception {
        Path path = Paths.get("../extrafiles/rise/problems/tsp/testdata/symmetric/bays29.tsp");
        TspFileReader reader = new TspFileReader(path);
        TspProblemData data = reader.read();

        Assert.assertEquals(29, data.getCityCount());
    }

    @Test
    public void testSmallEuclidean2D() throws Exception {
        // Paths here are final because this test reads a single file.
        final Path path = Paths.get("../extrafiles/rise/problems/tsp/testdata/symmetric/tsp225.tsp");
        final TspFileReader reader = new TspFileReader(path);
        final TspProblemData data = reader.read();

        Assert.assertEquals(225, data.getCityCount());
    }
}
