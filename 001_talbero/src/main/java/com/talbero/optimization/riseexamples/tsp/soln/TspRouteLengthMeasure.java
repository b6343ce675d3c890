/*
 * Exposes the total TSP route length as a long-valued measure, read from the TspResults of a
 * solution under a public static key.
 */
package com.talbero.optimization.riseexamples.tsp.soln;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

public class TspRouteLengthMeasure  extends AbstractMeasure  {

	public static final TypedKey<Long> KEY = TypedKey.longKey("routeLengthMeasure");

	public TspRouteLengthMeasure() {
		super(KEY,MeasureType.LONG_EXACT);
	}


	public double evaluate(Solution tspSolution) {
		// The long length widens to double, so lengths beyond 2^53 lose precision.
		return ((TspResults)tspSolution.getResults())._routeLength;
	}

	/** Returns the typed key which identifies this measure.
	 *
	 * @return the measure key.
	 */
	@Override
	public TypedKey<?> getKey() {

		// Returns the same static key passed to the superclass constructor.
		return KEY;
	}
}
