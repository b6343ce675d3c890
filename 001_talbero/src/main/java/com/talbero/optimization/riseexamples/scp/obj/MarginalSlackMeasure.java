/*
 * Computes cost per covered-or-slack unit from a solution's ScpResults and publishes it as a
 * double measure under the key "marginalSlack".
 */
package com.talbero.optimization.riseexamples.scp.obj;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.scp.soln.ScpResults;

public class MarginalSlackMeasure extends AbstractMeasure {
   public static final TypedKey<Double> KEY = TypedKey.doubleKey("marginalSlack");

   public MarginalSlackMeasure() {
      super(KEY, MeasureType.DOUBLE);
   }

   @Override
   public double evaluate(Solution inSolution) {
      final ScpResults results = (ScpResults)inSolution.getResults();
      // Casting cost to double keeps the fraction: cost 120, covered 30 and slackOne 10 give
      // 120/40 = 3.0. A zero denominator gives Infinity, or NaN when the cost is also zero.
      return ((double)results.getCost()) / (results.getCoveredCount() + results.getSlackOne());
   }
}
