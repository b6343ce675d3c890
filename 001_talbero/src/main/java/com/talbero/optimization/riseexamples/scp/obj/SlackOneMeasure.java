/*
 * Publishes the slackOne count from a solution's ScpResults as an exact integer measure under the
 * key "slackOne".
 */
package com.talbero.optimization.riseexamples.scp.obj;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.scp.soln.ScpResults;

public class SlackOneMeasure extends AbstractMeasure {
   public static final TypedKey<Integer> KEY = TypedKey.integerKey("slackOne");

   public SlackOneMeasure() {
      super(KEY, MeasureType.INTEGER_EXACT);
   }

   @Override
   public double evaluate(Solution inSolution) {
      // This same value is part of the denominator in MarginalSlackMeasure.
      return ((ScpResults)inSolution.getResults()).getSlackOne();
   }
}
