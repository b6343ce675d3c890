package com.talbero.optimization.riseexamples.decking.objective;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.decking.solution.DeckingResultsExample;

/**
 * Double measure stored under "blockScore". The setup multiplies its value by 3.0, twice the stack
 * score weight. It is 1.0 when the slot's block is kept for another allocation than the container's,
 * else 0.0 (lower is better).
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
		return results._slot.getBlockAllocation().equals(results._container.getAllocation()) ? 0.0 : 1.0;
	}
}
