/*
 * Wires a TSP instance into the framework. It registers one sequence decision variable sized to
 * the city count, then five neighborhoods and a tabu restriction that all target that variable's
 * index. It also adds two objectives and a results builder over the same problem data.
 * Neighborhoods and the tabu restriction are registered as suppliers, so each is built only when
 * requested, and each reads the problem data at that moment.
 */
package com.talbero.optimization.riseexamples.tsp.problem;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.dv.sequence.RemoveInsertTabuRestriction;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.single.SingleValueObjectiveBuilder;
import com.talbero.optimization.rise.objective.twovalue.TwoValueObjectiveBuilder;
import com.talbero.optimization.rise.problem.AbstractProblemSetup;
import com.talbero.optimization.rise.soln.ResultsBuilder;
import com.talbero.optimization.riseexamples.tsp.dv.TspInsertLikelyEdgeNbhd;
import com.talbero.optimization.riseexamples.tsp.dv.TspRandomSwap;
import com.talbero.optimization.riseexamples.tsp.dv.TspRemoveNbhd;
import com.talbero.optimization.riseexamples.tsp.dv.TspRepairLikelyEdgesNbhd;
import com.talbero.optimization.riseexamples.tsp.dv.TspSequenceFactory;
import com.talbero.optimization.riseexamples.tsp.dv.TspShiftLikelyEdgeNbhd;
import com.talbero.optimization.riseexamples.tsp.soln.TspAbsentCityMeasure;
import com.talbero.optimization.riseexamples.tsp.soln.TspResultsBuilder;
import com.talbero.optimization.riseexamples.tsp.soln.TspRouteLengthMeasure;

public class TspProblemSetup extends AbstractProblemSetup {

    public static final String TSP_SINGLE_VALUE_OBJECTIVE = "minimize route length";
    public static final String TSP_TWO_VALUE_OBJECTIVE    = "minimize route length 2";

    private final TspProblemData _problemData;

    public TspProblemSetup(TspProblemData inProblemData) {
        // Null data is rejected here, because the decision variables, objectives and results
        // builder all read it later through getProblemData.
        _problemData = Preconditions.checkNotNull(inProblemData);
    }

    @Override
    protected void createDecisionVariables() {
        TspProblemData pData = getProblemData();

        // nextDvIndex is called once, and every neighborhood and the tabu restriction read
        // seqDv.getDvIndex(), so they all act on this one sequence. TspRouteTracker casts
        // decision-state entry 0 to the sequence, so it relies on this being that entry.
        TspSequenceFactory seqDv = new TspSequenceFactory("seq", nextDvIndex(), pData.getCityCount());
        addDv(seqDv);

        addNbhd(() -> new TspRemoveNbhd("Remove", seqDv.getDvIndex(), pData.getCityCount()));
        // getLikelyEdges() is called inside the lambda. A matrix replaced with
        // FullMatrixTspProblemData.setLikelyEdges is therefore seen by neighborhoods built after
        // the replacement.
        addNbhd(() -> new TspInsertLikelyEdgeNbhd("InsertLikelyEdge", seqDv.getDvIndex(), pData.getLikelyEdges()));
        addNbhd(() -> new TspShiftLikelyEdgeNbhd("ShiftLikelyEdge", seqDv.getDvIndex(), pData.getLikelyEdges()));
        addNbhd(() -> new TspRepairLikelyEdgesNbhd("RepairLikelyEdge", seqDv.getDvIndex(), pData));
        addNbhd(() -> new TspRandomSwap("RandomSwap", seqDv.getDvIndex(), pData.getCityCount()));

        addTabu(() -> new RemoveInsertTabuRestriction(seqDv.getDvIndex(), pData.getCityCount()));
    }

    @Override
    protected void createObjectives() {
        Measure m1 = new TspAbsentCityMeasure();
        Measure m2 = new TspRouteLengthMeasure();

        // The single-value objective scores route length alone. The two-value objective is given
        // the absent-city measure first and route length second.
        addObjective(new SingleValueObjectiveBuilder(TSP_SINGLE_VALUE_OBJECTIVE, m2));
        addObjective(new TwoValueObjectiveBuilder(TSP_TWO_VALUE_OBJECTIVE, m1, m2));
    }

    @Override
    public ResultsBuilder createResultsBuilder() {
        return new TspResultsBuilder(getProblemData());
    }

    @Override
    public TspProblemData getProblemData() {
        return _problemData;
    }
}
