/*
 * Publishes a solution's selected cell count as an exact integer measure under the key
 * "cellCount", read from its ScpResults.
 */
package com.talbero.optimization.riseexamples.scp.obj;

import com.talbero.optimization.rise.objective.measure.AbstractMeasure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;
import com.talbero.optimization.riseexamples.scp.soln.ScpResults;

public class CellCountMeasure extends AbstractMeasure {
   public static final TypedKey<Integer> KEY = TypedKey.integerKey("cellCount");

   public CellCountMeasure() {
      super(KEY, MeasureType.INTEGER_EXACT);
   }

   @Override
   public double evaluate(Solution inSolution) {
      // The results object must be ScpResults or the cast throws.
      return ((ScpResults)inSolution.getResults()).getCellCount();
   }
}
