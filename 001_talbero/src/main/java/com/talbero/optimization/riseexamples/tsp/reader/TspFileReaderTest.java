/*
 * Reads sample problem files from paths relative to the working directory, with one test for each
 * matrix layout and one for coordinates. Each test checks only that getCityCount equals the
 * expected number of cities. A matrix with wrong values but the right size would still pass. A
 * missing file fails the test through the IOException thrown by read().
 */
package com.talbero.optimization.riseexamples.tsp.reader;

import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Assert;
import org.junit.Test;

public class TspFileReaderTest {

    @Test
    public void testReadLowerRowDiag() throws Exception {
        Path path = Paths.get("rise/config/test/problems/tsp/testdata/symmetric/gr24.tsp");
        TspFileReader reader = new TspFileReader(path);
        TspProblemData data = reader.read();
        Assert.assertEquals(24, data.getCityCount());

        path = Paths.get("rise/config/test/problems/tsp/testdata/symmetric/fri26.tsp");
        // A fresh reader is needed for each file, because _map and _data keep their state from an
        // earlier read.
        reader = new TspFileReader(path);
        data = reader.read();
        Assert.assertEquals(26, data.getCityCount());
    }

    @Test
    public void testReadUpperRowDiag() throws Exception {
        Path path = Paths.get("rise/config/test/problems/tsp/testdata/symmetric/si1032.tsp");
        TspFileReader reader = new TspFileReader(path);
        TspProblemData data = reader.read();
        // 1032 cities is the largest case in this class. In a diagonal-inclusive triangle it would
        // take 533,028 values, so the test also exercises reading large matrices.
        Assert.assertEquals(1032, data.getCityCount());
    }

    @Test
    public void testReadUpperRow() throws Exception {
        Path path = Paths.get("rise/config/test/problems/tsp/testdata/symmetric/bayg29.tsp");
        TspFileReader reader = new TspFileReader(path);
        TspProblemData data = reader.read();
        Assert.assertEquals(29, data.getCityCount());

        path = Paths.get("rise/config/test/problems/tsp/testdata/symmetric/brg180.tsp");
        // As above, the second file gets its own reader so that headers from bayg29 cannot carry
        // over.
        reader = new TspFileReader(path);
        data = reader.read();
        Assert.assertEquals(180, data.getCityCount());
    }

    @Test
    public void testFullMatrix() throws Exception {
        Path path = Paths.get("rise/config/test/problems/tsp/testdata/symmetric/bays29.tsp");
        TspFileReader reader = new TspFileReader(path);
        TspProblemData data = reader.read();
        Assert.assertEquals(29, data.getCityCount());
    }

    @Test
    public void testSmallEuclidean2D() throws Exception {
        Path path = Paths.get("rise/config/test/problems/tsp/testdata/symmetric/tsp225.tsp");
        TspFileReader reader = new TspFileReader(path);
        TspProblemData data = reader.read();
        // If this file uses the coordinate section, the 4000-city limit in readEuclidean2D
        // applies, and 225 cities stays under it.
        Assert.assertEquals(225, data.getCityCount());
    }
}
