/*
 * Runs two small CPLEX models through the Concert API as JUnit-style tests. The first is a
 * fixed-charge allocation that only logs which machines carry load. The second is a two-variable
 * integer system whose unique answer is asserted. Each test builds its own IloCplex, adds
 * variables, objective and constraints, solves, reads the values back and then calls end to
 * release the native model.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.framework.test.BaseTestCase;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.cplex.IloCplex;

import org.apache.log4j.Logger;

public class CplexSampleSaTestSuite  extends BaseTestCase {

    public CplexSampleSaTestSuite(String inS) {
        super(inS);

        // Runs each time the suite is constructed, so the native libraries are loaded before any
        // test body creates an IloCplex.
        CplexTestUtil.loadNeededLibraries();
    }

    /**
     * Fixed-charge machine allocation sample: meet the demand at minimum variable and fixed cost.
     */
    public void testCplexSample1() {
        LOGGER.debug("Testing CPLEX: begin");

        int nbMachines = 6;
        double[] cost         = { 15,  20,  45,  64, 12,  56};
        double[] capacity     = {100,  20, 405, 264, 12, 256};
        double[] fixedCost    = {1900,820, 805, 464,3912, 556};
        double demand         = 22;

        try {
            IloCplex cplex = new IloCplex();
            IloIntVar[]         vars = cplex.boolVarArray(nbMachines);
            IloNumVar[]         x = cplex.numVarArray(nbMachines, 0.0, Double.MAX_VALUE);

            cplex.addMinimize(cplex.sum(cplex.scalProd(cost, x), cplex.scalProd(vars, fixedCost)));
            for (int i = 0; i < nbMachines; ++i) {
                cplex.addLe(x[i], capacity[i]);
                // Links the amount to its on/off variable. With vars[i] = 0 the amount is forced
                // to 0. With vars[i] = 1 it may reach 10000, which exceeds every capacity in the
                // table, so the capacity row stays the binding one.
                cplex.addLe(x[i], cplex.prod(10000, vars[i]));
            }
            // The amounts must add up to the demand. The cheapest plan uses machine 5 alone: 556 +
            // 56 * 22 = 1788, just under machine 2 alone at 805 + 45 * 22 = 1795.
            cplex.addEq(cplex.sum(x), demand);

            if (cplex.solve()) {
                LOGGER.debug("Obj " + cplex.getObjValue());
                // Binary values come back as doubles that may sit slightly off 0 or 1, so the
                // integrality tolerance is the threshold for treating a machine as opened.
                double eps = cplex.getParam(IloCplex.DoubleParam.EpInt);
                for (int i = 0; i < nbMachines; ++i) {
                    if (cplex.getValue(vars[i]) > eps)
                        LOGGER.debug("E" + i + " is used for " +
                                cplex.getValue(x[i]));
                }

                LOGGER.debug("");
                LOGGER.debug("----------------------------------------");
            }

            cplex.end();
        } catch (IloException e) {
            fail("Concert exception [" + e.getMessage() + "] caught");
        }

        LOGGER.debug("Testing CPLEX: end");
    }

    /**
     * Small integer program with two variables and two equality constraints.
     * The CPLEX installation path has to be in the system path.
     */
    public void testCplexSample2() {
        LOGGER.debug("Testing CPLEX: begin");
   
        try {
            IloCplex cplex = new IloCplex();
            try {
   
            IloNumVar x = cplex.numVar    ( 5.0,    12.0, IloNumVarType.Int, "xname" );
            IloNumVar y = cplex.numVar    ( 2.0,    17.0, IloNumVarType.Int, "yname" );
   
            // Add constraints
            cplex.addEq(17.0, cplex.sum(x, y));
            // x + y = 17 and x - y = 5 give x = 11 and y = 6, both inside the bounds [5, 12] and
            // [2, 17], so the objective cannot choose anything else.
            cplex.addEq(5.0, cplex.diff(x, y));
   
            // Add the objective function
            cplex.add(cplex.minimize(y));
   
            if (cplex.solve()) {
                LOGGER.debug("x" + x + " = " + cplex.getValue(x));
                LOGGER.debug("y" + y + " = " + cplex.getValue(y));

                assertEquals("value of [x] is not matching!", 11d,cplex.getValue(x));
                assertEquals("value of [y] is not matching!", 6d, cplex.getValue(y));
            } else {
                LOGGER.error("No solution could be found");
                fail("No solution could be found");
            }
   
            } finally {
            // Releases the model even when an assertion or a Concert call throws.
            cplex.end();
            }
   
        } catch (IloException e) {
            // Here an IloException is logged and the test fails.
            LOGGER.debug("Concert exception [" + e.getMessage() + "] caught");
            fail("Concert exception [" + e.getMessage() + "] caught");
        }

        LOGGER.debug("Testing CPLEX: end");
    }

    private static final Logger LOGGER = Logger.getLogger(CplexSampleSaTestSuite.class);
}
