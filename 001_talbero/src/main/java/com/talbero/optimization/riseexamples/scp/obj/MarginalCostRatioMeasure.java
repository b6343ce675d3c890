/*
 * Publishes the marginal cost ratio held in a solution's ScpResults as a double measure under the
 * key "marginalCostRatio".
 */
package com.talbero.optimization.riseexamples.scp.obj;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.scp.soln.ScpResults;

public class MarginalCostRatioMeasure extends AbstractMeasure {
   public static final TypedKey<Double> KEY = TypedKey.doubleKey("marginalCostRatio");

   public MarginalCostRatioMeasure() {
      super(KEY, MeasureType.DOUBLE);
   }

   @Override
   public double evaluate(Solution inSolution) {
      // This is the same getter whose positive value makes ScpSmallNbhdStrategy5 repeat its full
      // remove pass.
      return ((ScpResults)inSolution.getResults()).getMarginalCostRatio();
   }
}
