/*
 * Collects the parts of an optimization problem into four mutable lists: decision variable
 * factories, neighbourhood suppliers, objective builders and tabu restriction suppliers. The
 * getters return those same list objects, so later additions are visible to anyone already holding
 * a list. When the component is initialised, initSub runs the two abstract hooks, decision
 * variables first and then objectives. Subclasses fill in those hooks, and the add methods append
 * to the matching list.
 */
package com.talbero.optimization.rise.problem;

import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.DecisionVariableFactory;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.objective.ObjectiveBuilder;
import com.talbero.optimization.rise.tabu.TabuRestriction;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

public abstract class AbstractProblemSetup
    extends AbstractAppComponent
    implements ProblemSetup
{
    private final static Logger LOGGER = Logger.getLogger(AbstractProblemSetup.class);

    protected final List<DecisionVariableFactory> _dvs = new LinkedList<>();

    protected final List<Supplier<Nbhd>> _nbhds = new LinkedList<>();

    protected final List<ObjectiveBuilder> _objectives = new LinkedList<>();

    /** Tabu restriction suppliers. */
    protected final List<Supplier<TabuRestriction>> _tabuRestrictions = new LinkedList<>();

    public AbstractProblemSetup()
    {
    }


    @Override
    public List<Supplier<Nbhd>> getNbhdSuppliers()
    {
        return _nbhds;
    }

    @Override
    public List<DecisionVariableFactory> getDvFactories()
    {
        return _dvs;
    }

    @Override
    public List<ObjectiveBuilder> getObjectives()
    {
        return _objectives;
    }


    @Override
    public List<Supplier<TabuRestriction>> getTabuSuppliers()
    {
        return _tabuRestrictions;
    }


    public void addDv(DecisionVariableFactory inDvFactory)
    {
        LOGGER.debug("adding decision variable: " + inDvFactory);
        _dvs.add(inDvFactory);
    }

    /**
     * Returns the current count, which is the position the next factory passed to addDv will take.
     * For example, after two addDv calls it returns 2 and the next factory lands at index 2.
     */
    public int nextDvIndex()
    {
        return _dvs.size();
    }

    public void addObjective(ObjectiveBuilder inBuilder)
    {
        _objectives.add(inBuilder);
    }

    public void addNbhd(Supplier<? extends Nbhd> inNbhdSupplier)
    {
        // The unchecked cast only widens the produced type: every value a Supplier<? extends Nbhd>
        // returns is a Nbhd, so code calling get() on list entries receives a Nbhd.
        _nbhds.add((Supplier<Nbhd>) inNbhdSupplier);
    }

    public void addTabu(Supplier<? extends TabuRestriction> inRestriction)
    {
        _tabuRestrictions.add((Supplier<TabuRestriction>) inRestriction);
    }

    @Override
    protected void initSub(final AppContext inContext)
    {
        // Decision variables are built before objectives, so while createObjectives runs the
        // variable list and nextDvIndex already reflect every variable added in
        // createDecisionVariables.
        createDecisionVariables();

        createObjectives();
    }

    protected abstract void createDecisionVariables();

    protected abstract void createObjectives();

}
