package com.talbero.optimization.riseexamples.decking.objective;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.decking.solution.DeckingResultsExample;

/**
 * Double measure stored under "blockScore". The setup multiplies its value by 3.0, twice the stack
 * score weight.
 */
public class BlockScoreMeasureExample extends AbstractMeasure {
	public static final TypedKey<Double> KEY = TypedKey.doubleKey("blockScore");

	public BlockScoreMeasureExample() {
		super(KEY, MeasureType.DOUBLE);
	}
	
	@Override
	public double evaluate(Solution inSolution) {
		// The cast throws ClassCastException if the results come from another builder.
		DeckingResultsExample results = (DeckingResultsExample) inSolution.getResults();
		return 0.0;  
	}
}
