/*
 * Tests the objective service on a small TSP problem shell. The tests cover loading an objective
 * from a builder and getting the same instance back by name, rejecting unknown and duplicate
 * names, and finding the predefined route-length objective. They also check that a load fails when
 * the outcome preference resource is removed, and they call the name checks directly.
 */
package com.talbero.optimization.rise.objective;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.single.SingleValueObjectiveBuilder;
import com.talbero.optimization.riseexamples.tsp.TspTestFactory;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemSetup;
import com.talbero.optimization.riseexamples.tsp.soln.TspRouteLengthMeasure;

import org.junit.Assert;
import org.junit.Test;

public class BasicObjectiveServiceTest extends BaseRiseTest {


    @Test
    public void testLoadObjective() throws Exception {
        String objName = "obj1";
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        BasicObjectiveService objService = (BasicObjectiveService)shell.getObjectiveService();

        Measure m = new TspRouteLengthMeasure();
        // Loading starts the builder as a submodule; the returned objective is the one recorded by
        // childStarted, which the assertSame below checks.
        Objective o = objService.loadObjective(new SingleValueObjectiveBuilder("obj1", m));

        Assert.assertNotNull(o);
        Assert.assertSame(o, objService.getObjective("obj1"));
    }


    @Test(expected = IllegalArgumentException.class)
    public void testLoadObjectiveInvalidName() throws Exception {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        BasicObjectiveService objService = (BasicObjectiveService)shell.getObjectiveService();

        try {
            // No objective has this name, so getObjective throws; the catch checks that the
            // message carries the name and rethrows it for the expected annotation.
            objService.getObjective("wrong name");
        } catch (Exception e) {
            Assert.assertTrue(e.getMessage().contains("wrong name"));
            throw e;
        }
    }


    /**
     * The example problem has predefined objective
     * @see com.talbero.optimization.riseexamples.tsp.problem.TspProblemSetup#createObjectives()
     */
    @Test
    public void testPredefinedObjective() {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        BasicObjectiveService objService = (BasicObjectiveService)shell.getObjectiveService();
        // This name comes from the problem setup's own objectives, which the service loads in
        // start.
        Assert.assertNotNull(objService.getObjective("minimize route length"));
    }


    @Test(expected = IllegalArgumentException.class)
    public void testLoadObjectiveDuplicateName() throws Exception {
        String objName = "obj1";
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        BasicObjectiveService objService = (BasicObjectiveService)shell.getObjectiveService();

        Measure m = new TspRouteLengthMeasure();
        objService.loadObjective(new SingleValueObjectiveBuilder("obj1", m));
        // The second load fails in checkObjectiveName before any submodule is started, because the
        // first already put the name in the map.
        objService.loadObjective(new SingleValueObjectiveBuilder("obj1", m));
    }


    /**
     * Predefined objectives with the same name must be rejected when the problem is loaded
     * @see com.talbero.optimization.riseexamples.tsp.problem.TspProblemSetup#createObjectives()
     */
    @Test
    public void testPredefinedObjectiveDuplicateName() throws Exception {
        String objName = "obj1";

        TspProblemData pData = TspTestFactory.randomSymmetricTspData(10);
        TspProblemSetup problemSetup = new TspProblemSetup(pData) {
            @Override
            protected void createObjectives() {
                Measure m = new TspRouteLengthMeasure();
                addObjective(new SingleValueObjectiveBuilder("obj1", m));
                // Both predefined builders share one name, so the duplicate check fails while the
                // service loads predefined objectives, and the test expects loadProblem to pass
                // that exception out.
                addObjective(new SingleValueObjectiveBuilder("obj1", m));
            }
        };
        RiseTestShell shell = new RiseTestShell(problemSetup);
        try {
            shell.loadProblem();
            Assert.fail("expecting an exception");
        } catch (IllegalArgumentException e) {
            Assert.assertTrue(e.getMessage().contains("obj1"));
        }
    }


    @Test
    public void testLoadObjectiveMissingOutcomePreference() throws Exception {
        String objName = "obj1";
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        BasicObjectiveService objService = (BasicObjectiveService)shell.getObjectiveService();

        Measure m = new TspRouteLengthMeasure();
        SingleValueObjectiveBuilder b = new SingleValueObjectiveBuilder("obj1", m);
        // Both BasicObjective.start and the storage's sorted set look this resource up; the test
        // expects loading to throw with the key's name in the message.
        b.getResources().remove(Objective.OUTCOME_PREFERENCE);
        try {
            objService.loadObjective(b);
            Assert.fail("expected exception");
        } catch (IllegalArgumentException e) {
            Assert.assertTrue(e.getMessage().contains(Objective.OUTCOME_PREFERENCE.getName()));
        }
    }



    // Private checks

    @Test(expected = IllegalArgumentException.class)
    public void checkDuplicateName() throws Exception {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        BasicObjectiveService objService = (BasicObjectiveService)shell.getObjectiveService();
        // This name is already taken by the problem's predefined objective, so the duplicate check
        // fires.
        objService.checkObjectiveName("minimize route length");
    }

    @Test(expected = IllegalArgumentException.class)
    public void checkNullName() throws Exception {
        RiseTestShell shell = TspTestFactory.createSmallTsp();
        BasicObjectiveService objService = (BasicObjectiveService)shell.getObjectiveService();
        // Null must already be rejected by checkLegalName; otherwise the map check passes and
        // inName.length() would throw NullPointerException instead.
        objService.checkObjectiveName(null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void checkEmptyName() throws Exception {
        // A service that was never started has an empty map, so these checks reach only the
        // legality and length rules.
        BasicObjectiveService objService = new BasicObjectiveService();
        objService.checkObjectiveName("");
    }

    @Test(expected = IllegalArgumentException.class)
    public void checkUntrimmedName() throws Exception {
        BasicObjectiveService objService = new BasicObjectiveService();
        // A leading space is expected to fail checkLegalName.
        objService.checkObjectiveName(" a");
    }

    @Test(expected = IllegalArgumentException.class)
    public void checkIllegalFileName() throws Exception {
        BasicObjectiveService objService = new BasicObjectiveService();
        // The question mark is expected to fail checkLegalName.
        objService.checkObjectiveName("this?");
    }

    @Test(expected = IllegalArgumentException.class)
    public void checkLongName() throws Exception {
        BasicObjectiveService objService = new BasicObjectiveService();
        // This name has 33 characters, one over the 32 limit.
        objService.checkObjectiveName("000000000099999999998888888888777");
    }

}
