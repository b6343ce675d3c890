/*
 * Publishes the marginal slack ratio that ScpResults already holds as a double measure under the
 * key "marginalSlackRatio"; it does not recompute it.
 */
package com.talbero.optimization.riseexamples.scp.obj;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.scp.soln.ScpResults;

public class MarginalSlackRatioMeasure extends AbstractMeasure {
   public static final TypedKey<Double> KEY = TypedKey.doubleKey("marginalSlackRatio");

   public MarginalSlackRatioMeasure() {
      super(KEY, MeasureType.DOUBLE);
   }

   @Override
   public double evaluate(Solution inSolution) {
      // The results object must be ScpResults or the cast throws.
      return ((ScpResults)inSolution.getResults()).getMarginalSlackRatio();
   }
}
