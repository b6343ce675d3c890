/*
 * Checks that reading scp41 yields 1000 cells and 200 features; the relative path is resolved
 * against the working directory, so the test must run where rise/ is reachable.
 */
package com.talbero.optimization.riseexamples.scp.reader;

import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Assert;
import org.junit.Test;

public class OrLibraryScpReaderTest {

    @Test
    public void testReadFile() throws IOException {
        final Path path = Paths.get("rise/config/test/problems/scp/testdata/scp41.txt");
        final ScpProblemData pData = new OrLibraryScpReader(path).read();
        Assert.assertEquals(1000, pData.getCellCount());
        Assert.assertEquals(200, pData.getFeatureCount());
    }
}
