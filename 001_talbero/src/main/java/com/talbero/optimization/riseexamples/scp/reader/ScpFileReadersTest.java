package com.talbero.optimization.riseexamples.scp.reader;

import com.talbero.optimization.riseexamples.scp.problem.Cell;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each reader reads the same small instance, written in its own format, to the same cells.
 */
public class ScpFileReadersTest {

    /** 4 features, 5 cells: the cost, then the 0-based features, of each cell */
    static final int[][] CELLS = {{1, 0, 1}, {1, 2, 3}, {3, 0, 1, 2, 3}, {1, 1, 2}, {2, 3}};

    /** OR-Library layout: the costs, then per feature the 1-based cells covering it */
    static final String OR_FILE = "4 5\n 1 1 3 1 2\n 2 1 3\n 3 1 3 4\n 3 2 3 4\n 3 2 3 5\n";

    /** rail layout: per cell its cost, then its 1-based features */
    static final String RAIL_FILE = "4 5\n 1 2 1 2\n 1 2 3 4\n 3 4 1 2 3 4\n 1 2 2 3\n 2 1 4\n";

    @Rule
    public final TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void testOrLibraryFile() throws IOException {
        assertCells(new OrLibraryScpReader(write(OR_FILE)).read());
    }

    @Test
    public void testRailFile() throws IOException {
        assertCells(new RailLibraryScpReader(write(RAIL_FILE)).read());
    }

    private Path write(String inText) throws IOException {
        return Files.write(_folder.newFile().toPath(), inText.getBytes());
    }

    private static void assertCells(ScpProblemData inData) {
        Assert.assertEquals(4, inData.getFeatureCount());
        Assert.assertEquals(CELLS.length, inData.getCellCount());
        for (int i = 0; i < CELLS.length; i++) {
            Cell c = inData.getCells().get(i);
            Assert.assertEquals(i, c.getCellIndex());
            Assert.assertEquals(CELLS[i][0], c.getCost());
            Assert.assertEquals(CELLS[i].length - 1, c.getFeatureTotal());
            for (int k = 1; k < CELLS[i].length; k++) {
                Assert.assertTrue("cell " + i + " feature " + CELLS[i][k], c.hasFeature(CELLS[i][k]));
            }
        }
        Assert.assertArrayEquals(new int[]{2, 3, 3, 3}, inData.getFeatureTotals());
        Assert.assertArrayEquals(new int[]{1, 1, 1, 1}, inData.getFeatureMinCosts());
    }
}
