/*
 * Publishes the uncovered slack penalty from a solution's ScpResults as an exact long measure; its
 * key is "uncoveredSlackPenalty", not the class name.
 */
package com.talbero.optimization.riseexamples.scp.obj;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.scp.soln.ScpResults;

public class UncoveredSlackMeasure extends AbstractMeasure {
   public static final TypedKey<Long> KEY = TypedKey.longKey("uncoveredSlackPenalty");

   public UncoveredSlackMeasure() {
      super(KEY, MeasureType.LONG_EXACT);
   }

   @Override
   public double evaluate(Solution inSolution) {
      // The long is widened to double, so values above 2^53 are rounded.
      return ((ScpResults)inSolution.getResults()).getUncoveredSlackPenalty();
   }
}
