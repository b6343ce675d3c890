/*
 * A boolean measure stored under "failToDeck". It reads the flag that the results builder set and
 * maps true to 1.0 and false to 0.0. The setup wraps it in a must-be-false constraint.
 */
package com.talbero.optimization.riseexamples.decking.objective;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.decking.solution.DeckingResultsExample;

public class FailToDeckMeasureExample extends AbstractMeasure {
	public static final TypedKey<Boolean> KEY = TypedKey.booleanKey("failToDeck");

	public FailToDeckMeasureExample() {
		super(KEY, MeasureType.BOOLEAN);
	}
	
	@Override
	public double evaluate(Solution inSolution) {
		DeckingResultsExample results = (DeckingResultsExample) inSolution.getResults();
		// The flag is true when the slot's stack had already reached its tier limit.
		return results._failToDeck ? 1.0 : 0.0;  
	}
}
