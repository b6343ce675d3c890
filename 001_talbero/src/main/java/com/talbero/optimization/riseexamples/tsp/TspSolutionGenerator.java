/*
 * Produces random starting routes by taking a fresh decision state and shuffling every city except
 * the first, then giving the state its hash.
 */
package com.talbero.optimization.riseexamples.tsp;

import com.google.common.primitives.Ints;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.DecisionVariableService;
import com.talbero.optimization.rise.dv.sequence.IntSequence;
import com.talbero.optimization.rise.soln.AbstractSolutionGenerator;

import java.util.Collections;
import java.util.List;

public class TspSolutionGenerator extends AbstractSolutionGenerator {

   @Override
   public DecisionState createRandomDecisionState() {
      DecisionVariableService dvService = getDvService();
      DecisionState state = dvService.createNewState();
      IntSequence seq = state.get( 0 );
      int[] sequence = seq.getSequence();
      // Ints.asList gives a list view over the array, so the shuffle rearranges the array in
      // place.
      List<Integer> list = Ints.asList( sequence );
      // keep the first city fixed and shuffle the rest of the route
      Collections.shuffle( list.subList( 1, list.size() ) );
      // The hash is assigned only after the shuffle, so it reflects the final order.
      dvService.createHasher().assignHash( state );
      return state;
   }

}
