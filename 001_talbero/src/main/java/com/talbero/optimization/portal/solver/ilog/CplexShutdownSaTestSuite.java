/*
 * Checks that CPLEX solves a feasible integer model, reports no solution for an infeasible one,
 * and still lets the JVM finish afterwards. setUp loads the native libraries before each test, and
 * tearDown waits ten seconds after each test so the remaining threads can be inspected. Every test
 * creates its own IloCplex and ends it in a finally block. A manual method, whose name lacks the
 * test prefix, reruns both models many times and logs the elapsed time of each phase.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.util.LogUtils;

import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.cplex.IloCplex;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This tests whether JVM can terminate gracefully after CPLEX is used.
 */
public class CplexShutdownSaTestSuite  extends BaseTestCase {
    
    public CplexShutdownSaTestSuite(String inS) {
        super(inS);
    }
    
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        CplexTestUtil.loadNeededLibraries();
    }

    /**
     * After the test is performed, wait for 10 seconds so that the remaining threads can be inspected.
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();

        // The pause starts only after the base cleanup has run.
        Thread.sleep(10000); 
    }

    public void testCplexCanFindSolution() {
        LOGGER.debug("Testing CPLEX: begin");
   
        try {
            IloCplex cplex = new IloCplex();
            try {
   
            IloNumVar x = cplex.numVar    ( 5.0,    12.0, IloNumVarType.Int, "xname" );
            IloNumVar y = cplex.numVar    ( 2.0,    17.0, IloNumVarType.Int, "yname" );
   
            // Add constraints
            cplex.addEq(17.0, cplex.sum(x, y));
            // This is the same system as the sample suite, so x = 11 and y = 6 are the only
            // feasible values.
            cplex.addEq(5.0, cplex.diff(x, y));
   
            // Add the objective function
            cplex.add(cplex.minimize(y));
   
            if (cplex.solve()) {
                LOGGER.debug("x" + x + " = " + cplex.getValue(x));
                LOGGER.debug("y" + y + " = " + cplex.getValue(y));

                assertEquals("value of [x] is not matching!", 11d,cplex.getValue(x));
                assertEquals("value of [y] is not matching!", 6d, cplex.getValue(y));
            } else {
                fail("Cplex should have found a solution");
            }
   
            } finally {
            cplex.end();
            }
        } catch (IloException e) {
            fail("Concert exception [" + e.getMessage() + "] caught");
        }

        LOGGER.debug("Testing CPLEX: end");
    }


    public void testCplexCannotFindSolution() {
        LOGGER.debug("Testing CPLEX: begin");
   
        try {
            IloCplex cplex = new IloCplex();
            try {
   
            IloNumVar x = cplex.numVar    ( 5.0,    12.0, IloNumVarType.Int, "xname" );
            IloNumVar y = cplex.numVar    ( 2.0,    17.0, IloNumVarType.Int, "yname" );
   
            // Add constraints
            cplex.addEq(170.0, cplex.sum(x, y));
            // x + y = 170 and x - y = 50 would need x = 110 and y = 60, but x is capped at 12, so
            // the model is infeasible and solve should return false.
            cplex.addEq(50.0, cplex.diff(x, y));
   
            // Add the objective function
            cplex.add(cplex.minimize(y));
   
            // A false return is the expected outcome, so only a true result fails the test.
            if (cplex.solve()) {
                fail("Cplex should not have found a solution");
            }

            } finally {
            cplex.end();
            }
        } catch (IloException e) {
            fail("Concert exception [" + e.getMessage() + "] caught");
        }

        LOGGER.debug("Testing CPLEX: end");
    }

    /**
     * Calls the test methods directly, so setUp and tearDown do not run between iterations and
     * there is no ten-second pause per call. A failing assertion stops the loop at that iteration.
     */
    public void manualTestSeveralTimes() {
        assertTrue(true);

        // to run N times test
        int runTime = 1000;
        long start, difference;
        start = new Date().getTime();

        // 1st run : solvable model only
        for (int i = 0; i < runTime; i++) {
            testCplexCanFindSolution();
            LogUtils.forceLogAtInfo(LOGGER, "1st : #" + i);
        }
        // Elapsed wall-clock milliseconds for the 1000 solvable runs.
        difference = new Date().getTime() - start;
        LogUtils.forceLogAtInfo(LOGGER, "1st run Total Time=" + difference);

        start = new Date().getTime();
        // 2nd run : unsolvable model only
        for (int i = 0; i < runTime; i++) {
            testCplexCannotFindSolution();
            LogUtils.forceLogAtInfo(LOGGER, "2nd : #" + i);
        }
        difference = new Date().getTime() - start;
        LogUtils.forceLogAtInfo(LOGGER, "2nd run Total Time=" + difference);

        // 3rd run : both models alternately
        start = new Date().getTime();
        // Each iteration solves both models, so this phase performs 2000 solves.
        for (int i = 0; i < runTime; i++) {
            testCplexCanFindSolution();
            testCplexCannotFindSolution();
            LogUtils.forceLogAtInfo(LOGGER, "3rd : #" + i);
        }
        difference = new Date().getTime() - start;
        LogUtils.forceLogAtInfo(LOGGER, "3rd run Total Time=" + difference);

        try {
            // A final pause lets leftover threads be inspected; an interrupt only ends the wait
            // early.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            // ignore
        }
    }

    private static final Logger LOGGER = Logger.getLogger(CplexShutdownSaTestSuite.class);
}
