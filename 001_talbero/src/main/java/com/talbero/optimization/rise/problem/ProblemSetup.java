package com.talbero.optimization.rise.problem;

import com.talbero.optimization.rise.dv.DecisionVariableFactory;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.objective.ObjectiveBuilder;
import com.talbero.optimization.rise.soln.ResultsBuilder;
import com.talbero.optimization.rise.tabu.TabuRestriction;

import java.util.List;
import java.util.function.Supplier;

/**
 * Defines a problem: its decision variables, neighbourhoods, tabu restrictions, objectives, data
 * and how results are built.
 */
public interface ProblemSetup {
    List<DecisionVariableFactory> getDvFactories();

    List<Supplier<Nbhd>> getNbhdSuppliers();

    List<Supplier<TabuRestriction>> getTabuSuppliers();

    List<ObjectiveBuilder> getObjectives();

    ProblemData getProblemData();

    ResultsBuilder createResultsBuilder();
}
