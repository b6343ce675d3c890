/*
 * Publishes the slackTwo count from a solution's ScpResults as an exact integer measure under the
 * key "slackTwo".
 */
package com.talbero.optimization.riseexamples.scp.obj;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.scp.soln.ScpResults;

public class SlackTwoMeasure extends AbstractMeasure {
   public static final TypedKey<Integer> KEY = TypedKey.integerKey("slackTwo");

   public SlackTwoMeasure() {
      super(KEY, MeasureType.INTEGER_EXACT);
   }

   @Override
   public double evaluate(Solution inSolution) {
      // The results object must be ScpResults or the cast throws.
      return ((ScpResults)inSolution.getResults()).getSlackTwo();
   }
}
