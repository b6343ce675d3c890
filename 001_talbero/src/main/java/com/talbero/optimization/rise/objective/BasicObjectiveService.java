package com.talbero.optimization.rise.objective;

import com.google.common.collect.Lists;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.RiseUtils;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppShell;
import com.talbero.optimization.rise.problem.ProblemSetup;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Basic shared ObjectiveService implementation
 */
public class BasicObjectiveService extends AbstractAppComponent implements ObjectiveService {


    /** starting capacity of the map is 16 */
    private final Map<String, Objective> _map = new LinkedHashMap<>(16);


    /*
        Using start() to load any modules that were predefined on the problem
     */

    @Override
    public void start() {
        loadPredefinedObjectives();
    }


    /**
     * Load the predefined objectives from the problem, and which are specified
     * via ProblemSetup#getObjectives().
     */
    void loadPredefinedObjectives() {
        ProblemSetup setup = findResource(RiseResources.PROBLEM_SETUP);
        List<ObjectiveBuilder> builders = setup.getObjectives();
        // Builders load in list order. A duplicate name throws and stops the builders that follow
        // from loading.
        builders.forEach(this::loadObjective);
    }



    /**
     * use this to find started submodules (e.g. objectives)
     * @param inChild
     */
    @Override
    public void childStarted(Object inChild) {
        if (inChild instanceof Objective) {
            Objective o = (Objective)inChild;
            // Objectives are registered here when they start, not in loadObjective. put would
            // replace an earlier objective with the same name, but checkObjectiveName refuses such
            // names before loading.
            _map.put(o.getObjectiveName(), o);
        }
    }



    @Override
    public Objective getObjective(String inName) {
        Objective o = _map.get(inName);
        if (o == null)
            throw new IllegalArgumentException("cannot locate objective with name: " + inName);
        return o;
    }



    /**
     * @return a copy of the objective names
     */
    @Override
    public List<String> getObjectives() {
        // The copy keeps load order, and changes to the returned list do not affect the service.
        return Lists.newArrayList(_map.keySet());
    }



    /**
     * Check the name, load the builder as a submodule and return the started objective
     *
     * @param inBuilder
     * @return
     */
    @Override
    public Objective loadObjective(ObjectiveBuilder inBuilder) {
        // The name is checked before loading, so a duplicate fails without starting a second
        // module.
        checkObjectiveName(inBuilder.getObjectiveName());

        AppShell shell = findResource(RiseResources.APP_SHELL);
        // If the started module does not register through childStarted, the getObjective call that
        // follows throws.
        shell.loadSubModule(inBuilder, this);

        // successfully started, now see if we can return result
        return getObjective(inBuilder.getObjectiveName());
    }




    //    ---------------------------------
    //    PRIVATE and PROTECTED


    /**
     * Checks that the name is legal, not already used and at most 32 characters long
     * @param inName
     */
    protected void checkObjectiveName(String inName) {
        // This check runs first so that null never reaches length() below. The tests expect
        // IllegalArgumentException for null, empty, untrimmed and '?' names.
        RiseUtils.checkLegalName(inName);

        if (_map.containsKey(inName))
            throw new IllegalArgumentException("objective with this name already exists: " + inName);

        // A name of exactly 32 characters passes; 33 fails.
        if (inName.length() > 32)
            throw new IllegalArgumentException("objective name cannot be longer than 32 characters");
    }

}
