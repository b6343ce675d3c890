/*
 * Reads a rail set covering file, checks its cell and feature counts, then requires every cell to
 * have a positive feature total.
 */
package com.talbero.optimization.riseexamples.scp.reader;

import com.talbero.optimization.riseexamples.scp.problem.Cell;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Assert;
import org.junit.Test;

/**
 * Verify the Rail Library Reader
 */
public class RailLibraryScpReaderSaTestSuite {

    @Test
    public void testRailFile() throws IOException {
        final Path path = Paths.get("../extrafiles/rise/problems/scp/testdata/rail507.txt");
        final ScpProblemData pData = new RailLibraryScpReader(path).read();
        Assert.assertEquals(63009, pData.getCellCount());
        Assert.assertEquals(507, pData.getFeatureCount());

        // The cell's own toString is the assertion message, so a failure names the offending cell;
        // a cell with zero features fails the test.
        for (Cell c : pData.getCells()) {
            Assert.assertTrue(c.toString(), c.getFeatureTotal() > 0);
        }
    }
}
