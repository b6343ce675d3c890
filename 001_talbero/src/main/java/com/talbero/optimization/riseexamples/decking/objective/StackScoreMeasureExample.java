package com.talbero.optimization.riseexamples.decking.objective;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.decking.model.DeckingContainerExample;
import com.talbero.optimization.riseexamples.decking.solution.DeckingResultsExample;

/**
 * Double measure stored under "stackScore". The setup weights it by 1.5, half the block score
 * weight. It counts the containers in the stack that are a poor match for the one decked on them:
 * another stow factor, or leaving before it, so it would have to be moved off them (lower is better).
 */
public class StackScoreMeasureExample extends AbstractMeasure {
	public static final TypedKey<Double> KEY = TypedKey.doubleKey("stackScore");

	public StackScoreMeasureExample() {
		super(KEY, MeasureType.DOUBLE);
	}

	@Override
	public double evaluate(Solution inSolution) {
		// The cast throws ClassCastException if the results are not DeckingResultsExample.
		DeckingResultsExample results = (DeckingResultsExample) inSolution.getResults();
		double stackScore = 0.0;
		for (DeckingContainerExample below : results._stack) {
			if (!below.getStowFactor().equals(results._container.getStowFactor())
					|| below.getOutboundTime().before(results._container.getOutboundTime())) {
				stackScore += 1.0;
			}
		}
		return stackScore;
	}
}
