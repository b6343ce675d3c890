/*
 * Publishes a solution's feature total, taken from its ScpResults, as an exact long measure under
 * the key "featureTotal".
 */
package com.talbero.optimization.riseexamples.scp.obj;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.scp.soln.ScpResults;

public class FeatureTotalMeasure extends AbstractMeasure {
   public static final TypedKey<Long> KEY = TypedKey.longKey("featureTotal");

   public FeatureTotalMeasure() {
      super(KEY, MeasureType.LONG_EXACT);
   }

   @Override
   public double evaluate(Solution inSolution) {
      // The long is widened to double, so totals above 2^53 are rounded.
      return ((ScpResults)inSolution.getResults()).getFeatureTotal();
   }
}
