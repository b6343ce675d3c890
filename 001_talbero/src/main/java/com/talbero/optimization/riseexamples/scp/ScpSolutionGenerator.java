/*
 * Builds a random starting state: it sets random bits in the state's first decision variable, a
 * bit set, then assigns the state's hash through the service's hasher before returning it.
 */
package com.talbero.optimization.riseexamples.scp;

import com.carrotsearch.hppc.XorShift128P;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.DecisionVariableService;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetDv;
import com.talbero.optimization.rise.soln.AbstractSolutionGenerator;

/**
 * generates a set cover solution
 */
public class ScpSolutionGenerator
    extends AbstractSolutionGenerator {

  @Override
  public DecisionState createRandomDecisionState() {
    DecisionVariableService dvService = getDvService();
    DecisionState state = dvService.createNewState();

    // randomly set bits
    BitSetDv dv = (BitSetDv) state.get(0);
    int n = dv.getMaxLength();
    for (int i = 0; i < n; ++i) {
      // Tests the sign bit of a random int, so each bit is set with probability about one half.
      if (RANDOM.nextInt() < 0) {
        dv.set(i);
      }
    }
    dvService.createHasher().assignHash(state);
    return state;
  }

  /**
   * Random source
   */
  private static final XorShift128P RANDOM = new XorShift128P();
}
