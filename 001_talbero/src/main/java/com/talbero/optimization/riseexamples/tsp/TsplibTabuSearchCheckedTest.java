/*
 * Runs the tabu search TSPLIB tests with all shell checks enabled and a fixed one-minute runtime
 * limit, and skips the result assertions.
 */
package com.talbero.optimization.riseexamples.tsp;

import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.future.SearchResult;

import java.util.concurrent.TimeUnit;

public class TsplibTabuSearchCheckedTest extends TsplibTabuSearchTest {

   @Override
   protected RiseTestShell createShell() {
      return TspTestFactory.createTestShell( _instance )
            .withAllChecksEnabled();
   }

   @Override
   protected StopCondition createStopCondition( Objective inObjective ) {
      // The stop condition depends only on runtime and ignores both the objective and the target
      // value.
      return StopCondition.when( c -> c.getRuntimeMillis() > TimeUnit.MINUTES.toMillis( 1 ) );
   }

   /**
    * Left empty on purpose, so a checked run passes as long as the search completes without error,
    * whatever route length it finds.
    */
   @Override
   protected void assertResults( SearchResult inResult, Objective inObjective ) {
   }
}
