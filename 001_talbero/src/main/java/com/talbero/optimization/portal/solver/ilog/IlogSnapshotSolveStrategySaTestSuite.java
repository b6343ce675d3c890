/*
 * Each test builds a fresh solver client from the three Groovy scripts under DIR. It may alter the
 * data provider's data or the configuration provider's values, then starts the solve and waits up
 * to thirty seconds. The success case checks the input calculators, the solution values and a
 * solver parameter read from the strategy. The two failure cases corrupt one capacity or point the
 * model locator at a missing file, and each expects a message naming that problem.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.framework.portal.UserContext;
import com.talbero.optimization.portal.api.ilog.IIlogInputCalculator;
import com.talbero.optimization.portal.api.ilog.ISnapshotBasedStrategy;
import com.talbero.optimization.portal.solver.IProblemSolver;
import com.talbero.optimization.portal.solver.IProblemSolverClient;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import groovy.lang.GroovyObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The ILOG snapshot strategy of testdata/groovy/ilog on the builder path, solved with the ILOG
 * stand-in, whose model gives the data fed to it back as its elements.
 */
public class IlogSnapshotSolveStrategySaTestSuite {

    static final String DIR = "testdata/groovy/ilog/";

    @Test
    public void testSnapshotSolves() throws Exception {
        IProblemSolverClient client = newClient();
        // The status messages are the assertion text, so a failure shows why the solve did not
        // succeed.
        ISolveStatusEvent status = client.start().get(30, TimeUnit.SECONDS);
        assertTrue(status.getMessages().toString(), status.isSuccess());
        // the capacities fed to the model are read back from its element into the solution calculator
        ISnapshotBasedStrategy strategy = (ISnapshotBasedStrategy) client.getProblemSolver().getSolveStrategy();
        // data that passes every check leaves each input calculator valid
        for (IIlogInputCalculator input : strategy.getSnapshot().getInputCalculators()) {
            assertTrue(input.getCalculatorName(), input.isValid());
        }
        BasicIlogSolutionCalculator solution = (BasicIlogSolutionCalculator) strategy.getSnapshot().getSolutionCalculators().iterator().next();
        // The expected values are the capacities the data provider feeds in, compared with a
        // tolerance of 0.0, so they must match exactly.
        assertArrayEquals(new double[]{40.0, 25.5, 60.0}, ((BasicDoubleVectorCalculator) solution.getDelegateCalculator()).getDataAsDoubleVector(), 0.0);
        // the configuration provider's solver setting reached CPLEX
        assertEquals(0.001, ((GroovyObject) strategy).getProperty("epInt"));
    }

    @Test
    public void testInvalidCalculatorDataFails() throws Exception {
        IProblemSolverClient client = newClient();
        // This is the same data provider instance the solve will use, so editing its data map
        // before start changes the solve's input.
        Map<String, Object> data = (Map<String, Object>) ((GroovyObject) client.getProblemSolver().getDataProvider()).getProperty("data");
        // Index 1 becomes negative, and the expected message names that index and value: [1] and
        // -5.0.
        data.put("capacity", new double[]{40.0, -5.0, 60.0});
        ISolveStatusEvent status = client.start().get(30, TimeUnit.SECONDS);
        assertTrue(status.isFailure());
        assertTrue(status.getMessages().toString(), status.getMessages().toString().contains(
                "VALIDATE_NON_NEGATIVE failed for capacity with data item index [1] and value = -5.0"));
    }

    @Test
    public void testMissingModelFails() throws Exception {
        // The configuration provider's values map is written directly, overriding MODEL_LOCATOR
        // for this client only.
        IProblemSolverClient client = newClient();
        ((AbstractIlogSnapshotConfigurationProvider) client.getProblemSolver().getConfigurationProvider())._configValues
                .put(IlogConfig.MODEL_LOCATOR, "testdata/ilog/missing.mod");
        ISolveStatusEvent status = client.start().get(30, TimeUnit.SECONDS);
        assertTrue(status.isFailure());
        assertTrue(status.getMessages().toString(), status.getMessages().toString().contains("Resource not found at testdata/ilog/missing.mod"));
    }

    private IProblemSolverClient newClient() {
        // A new client per test keeps each test's changes to data and configuration away from the
        // others.
        return IProblemSolver.newBuilder()
                .setDataProviderFromPath(DIR + "IlogSnapshotDataProvider.groovy")
                .setConfigProviderFromPath(DIR + "IlogProblemConfigurationProvider.groovy")
                .setSolveStrategyFromPath(DIR + "IlogSolveStrategy.groovy")
                .setUserContext(new UserContext(1L, "tester"))
                .setProblemType("ILOGTESTPROBLEM")
                .buildClient();
    }
}
