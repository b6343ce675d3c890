/*
 * Exposes how many cities a TSP route leaves out as an integer measure, read straight from the
 * TspResults held by a solution rather than recomputed.
 */
package com.talbero.optimization.riseexamples.tsp.soln;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

public class TspAbsentCityMeasure extends AbstractMeasure {

    private static final TypedKey<Integer> KEY = TypedKey.integerKey("absentCities");

    public TspAbsentCityMeasure() {
        super(KEY, MeasureType.INTEGER_EXACT);
    }

    @Override
    public double evaluate(Solution inSolution) {
        // Assumes the solution's results are a TspResults, so any other Results type throws
        // ClassCastException; the int count widens to double.
        return ((TspResults) inSolution.getResults())._absentCities;
    }

    // We inherit key from superclass.
    // TspResultsBuilder has to provide value for this key
}
