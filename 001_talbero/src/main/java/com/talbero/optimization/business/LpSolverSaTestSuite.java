/*
 * A JUnit 3 test case whose only test passes unconditionally. suite() wraps the class in a
 * TestSuite, and main runs it with the text runner.
 */
package com.talbero.optimization.business;

import com.talbero.optimization.OptimizationBaseTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;

public class LpSolverSaTestSuite extends OptimizationBaseTestCase {
    public LpSolverSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * Always passes, which gives the suite at least one test to run.
     */
    public void testDummy() {
        assertTrue(true);
    }

    public static Test suite() {
        return new TestSuite(LpSolverSaTestSuite.class);
    }


    /**
     * Lets the suite be run outside a test harness.
     */
    public static void main(String[] inArgs) {
        TestRunner.run(suite());
    }


    public static final Logger LOGGER = Logger.getLogger(LpSolverSaTestSuite.class);

}
