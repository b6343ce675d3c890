/*
 * Checks that problem data built by the test factory has well-formed sorted-city and likely-edge
 * lists for every TSPLIB instance with fewer than 4,000 cities. The class passes itself to forEach
 * as a Consumer, so accept runs once per instance, building a shell and checking both lists.
 */
package com.talbero.optimization.riseexamples.tsp.problem;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;
import com.talbero.optimization.riseexamples.tsp.TsplibInstance;

import java.util.function.Consumer;

import org.junit.Assert;
import org.junit.Test;

/**
 * Unit tests for creating the most likely edges per city,
 *
 */
public class FullMatrixTspProblemDataTest extends BaseRiseTest implements Consumer<TsplibInstance> {

    @Test
    public void testTsplib() {
        TsplibInstance.getAllInstances().stream().filter(i -> i.getCityCount() < 4_000).forEach(this);
    }

    @Override
    public void accept(TsplibInstance inInstance) {
        RiseTestShell shell = TspTestFactory.createTestShell(inInstance);
        // The shell's problem data is cast to TspProblemData; any other type fails here with a
        // ClassCastException.
        checkEdges( ((TspProblemData) shell.getProblemData()));
        checkDistance( ((TspProblemData) shell.getProblemData()));
    }

    protected static void checkDistance(TspProblemData inData) {
        int n = inData.getCityCount();
        for( int i=0; i<n; ++i) {
            // dist starts at -1 so the first entry always passes the ordering check. Each later
            // distance must be at least the one before it.
            int dist = -1;
            int[] sorted = inData.getSortedCities(i);
            Assert.assertNotNull(sorted);
            Assert.assertEquals(n, sorted.length);
            // The city itself must come first. FullMatrixTspProblemData ensures this by swapping
            // the city to the front after sorting, even when another city is at distance zero.
            Assert.assertEquals(i, sorted[0]);
            for( int j : sorted) {
                int test = inData.getDistance(i, j);
                Assert.assertTrue("must be sorted by increasing distance", test >= dist);
                dist = test;
            }
        }
    }

    protected static void checkEdges(TspProblemData inData) {
        int n = inData.getCityCount();
        for( int i=0; i<n; ++i) {
            // Likely edges must never contain the city itself. They must be non-decreasing in
            // distance, which holds for FullMatrixTspProblemData's default of the next min(10,
            // n-1) entries after the front.
            int dist = -1;
            int[] edges = inData.getLikelyEdges(i);
            Assert.assertNotNull(edges);
            Assert.assertTrue("edges cannot be empty", edges.length > 0);
            for( int e : edges) {
                Assert.assertFalse("element cannot appear in its own set of most likely edges", i == e);
                int test = inData.getDistance(i,  e);
                Assert.assertTrue("edges must be sorted by increasing distance", test >= dist);
                dist = test;
            }
        }
    }
}
