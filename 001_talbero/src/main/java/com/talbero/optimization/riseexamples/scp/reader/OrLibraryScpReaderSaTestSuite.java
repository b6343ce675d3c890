/*
 * Reads one OR Library set covering file and checks that it yields 1000 cells and 200 features.
 */
package com.talbero.optimization.riseexamples.scp.reader;

import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Assert;
import org.junit.Test;

/**
 * Verify the OR Library Reader
 */
public class OrLibraryScpReaderSaTestSuite {

    @Test
    public void testReadFile() throws IOException {
        // The path is relative, so it resolves against the JVM working directory; run from
        // elsewhere and the read fails with an IOException.
        final Path path = Paths.get("../extrafiles/rise/problems/scp/testdata/scp41.txt");
        final ScpProblemData pData = new OrLibraryScpReader(path).read();
        Assert.assertEquals(1000, pData.getCellCount());
        Assert.assertEquals(200, pData.getFeatureCount());
    }
}
