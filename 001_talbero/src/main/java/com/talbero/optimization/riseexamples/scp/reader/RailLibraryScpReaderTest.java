/*
 * Reads rail507 and checks its counts of 63009 cells and 507 features. It then checks that every
 * cell covers at least one feature, using the failing cell's text as the assertion message.
 */
package com.talbero.optimization.riseexamples.scp.reader;

import com.talbero.optimization.riseexamples.scp.problem.Cell;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Assert;
import org.junit.Test;

public class RailLibraryScpReaderTest {
    @Test
    public void testRailFile() throws IOException {
        final Path path = Paths.get("rise/config/test/problems/scp/testdata/rail507.txt");
        final ScpProblemData pData = new RailLibraryScpReader(path).read();
        Assert.assertEquals(63009, pData.getCellCount());
        Assert.assertEquals(507, pData.getFeatureCount());
        for (Cell c : pData.getCells()) {
            Assert.assertTrue(c.toString(), c.getFeatureTotal() > 0);
        }
    }
}
