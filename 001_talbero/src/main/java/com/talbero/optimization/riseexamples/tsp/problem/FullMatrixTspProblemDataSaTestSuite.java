/*
 * Checks the neighbour data built for each TSPlib instance with fewer than 4000 cities. The test
 * streams instances into this class, which acts as a Consumer; accept builds a shell per instance
 * and runs both checks on its problem data. For every city, the likely edges must be non-empty,
 * must exclude the city and must be in non-decreasing distance order. The sorted city list must
 * hold all n cities, start with the city itself and be in non-decreasing distance order.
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
 * Verify the problem data built for TSPlib instances
 */
public class FullMatrixTspProblemDataSaTestSuite
    extends BaseRiseTest implements Consumer<TsplibInstance> {

    /**
     * Check the problem data of every TSPlib instance with fewer than 4000 cities
     */
    @Test
    public void testTsplib() {
        // The filter is strict, so an instance with exactly 4000 cities is skipped; forEach(this)
        // calls accept once per remaining instance.
        TsplibInstance.getAllInstances()
            .stream().filter(i -> i.getCityCount() < 4000).forEach(this);
    }

    @Override
    public void accept(TsplibInstance inInstance) {
        final RiseTestShell shell = TspTestFactory.createTestShell(inInstance);
        // The cast requires the shell's problem data to be a TspProblemData, otherwise a
        // ClassCastException ends the test.
        checkEdges((TspProblemData) shell.getProblemData());
        checkDistance((TspProblemData) shell.getProblemData());
    }

    /**
     * Make sure the distance sort is valid
     */
    protected static void checkDistance(final TspProblemData inData) {
        final int n = inData.getCityCount();
        for (int i = 0; i < n; i++) {
            // Starting at -1 lets the first distance pass whenever it is zero or more; each later
            // distance is compared with the one before.
            int dist = -1;

            final int[] sorted = inData.getSortedCities(i);
            Assert.assertNotNull(sorted);
            Assert.assertEquals(n, sorted.length);
            // The city must head its own list; since the check is >=, ties pass: distances 0, 5,
            // 5, 9 pass, but 0, 9, 5 fail at 5.
            Assert.assertEquals(i, sorted[0]);
            for (int j : sorted) {
                int test = inData.getDistance(i, j);
                Assert.assertTrue("must be sorted by increasing distance", test >= dist);
                dist = test;
            }
        }
    }

    /**
     * Make sure all edges operate correctly
     */
    protected static void checkEdges(final TspProblemData inData) {
        final int n = inData.getCityCount();
        for (int i = 0; i < n; i++) {
            int dist = -1;

            final int[] edges = inData.getLikelyEdges(i);
            Assert.assertNotNull(edges);
            Assert.assertTrue("edges cannot be empty", edges.length > 0);

            for (int e : edges) {
                // A city listed as its own likely edge fails here even when the list is otherwise
                // correctly sorted.
                Assert.assertFalse("element cannot appear in its own set of most likely edges",
                    i == e);
                int test = inData.getDistance(i, e);
                Assert.assertTrue("edges must be sorted by increasing distance", test >= dist);
                dist = test;
            }
        }
    }
}
